package push.channel;

/**
 * Plain holder for one push channel, with a single option.
 */
public class PushChannel {

    public String name;
    public String address;
    public boolean active;
    public ChannelOption options;

}
