package app.news.rss;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.core.data.news.NewsChannel;
import app.core.data.news.NewsItem;
import app.core.data.news.NewsStorage;

/**
 * A channel as shown in the list or as header of its own screen: title, number of unread
 * entries and whether it is still followed (stored).
 */
public class NewsChannelModel {

    @NonNull
    public final Context context;
    @NonNull
    public NewsChannel channel;
    /**
     * True while the channel is shown in its own feed screen.
     */
    public boolean updated;
    public final MutableLiveData<String> title = new MutableLiveData<>();
    public final MutableLiveData<Integer> unreadCount = new MutableLiveData<>();
    public final MutableLiveData<Boolean> subscribed = new MutableLiveData<>();

    public NewsChannelModel(@NonNull Context context, @NonNull NewsChannel channel) {
        this.context = context;
        this.channel = channel;
        updateSubscribed();
    }

    /**
     * Shows the current channel's values again.
     */
    public void updateSubscribed() {
        title.postValue(channel.title);
        int unread = 0;
        for (NewsItem item : channel.items) {
            if (!item.readFlag) {
                unread++;
            }
        }
        unreadCount.postValue(unread);
        subscribed.postValue(new NewsStorage(context).hasFeed(channel.id));
    }
}
