package app.options;

import android.content.Context;

import androidx.annotation.NonNull;

import app.request.task.LiveState;
import app.settings.OptionsFragment;
import app.ui.BaseFragment;
import app.ui.option.OptionViewBuilder;
import c.a.r.stationtable.StationTableRequest;

import de.talnolor.data.request.options.model.BoolRequestOption;
import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.data.request.options.ui.OptionUiGroup;

import java.util.Locale;
import java.util.Map;

/**
 * The options of a station board request: one entry for each option such a request can have (a
 * check box for a yes/no option, a seek bar for a number, a selection otherwise), titled by the
 * string haf_option_&lt;key&gt;. The edits go into the store when the screen is left.
 */
public class RequestOptionsScreen extends OptionsFragment<StationTableRequest> {

    public RequestOptionsScreen(BaseFragment target, LiveState<StationTableRequest> store) {
        super(target, store);
    }

    @NonNull
    @Override
    public OptionUiGroup createOptionGroup(@NonNull Context c) {
        OptionUiGroup root = new OptionUiGroup();
        root.groupType = OptionUiGroup.GroupType.CHILDREN;
        for (Map.Entry<String, RequestOption> entry : store.transformValue().getOptions().entrySet()) {
            OptionUiElement element = new OptionUiElement();
            element.optionKey = entry.getKey();
            element.nameId = "haf_option_" + entry.getKey().toLowerCase(Locale.ROOT);
            if (entry.getValue() instanceof BoolRequestOption) {
                element.uiElement = OptionUiElement.UiElement.CHECKBOX;
            } else if (entry.getValue() instanceof IntRequestOption) {
                element.uiElement = OptionUiElement.UiElement.SEEKBAR;
            } else {
                element.uiElement = OptionUiElement.UiElement.SELECTION;
            }
            root.children.add(element);
        }
        return root;
    }

    /**
     * Edits a copy of the stored request, so nothing reaches the store before it is saved.
     */
    @Override
    public OptionViewBuilder<StationTableRequest> createController(@NonNull Context c) {
        LiveState<StationTableRequest> editState = new LiveState<>(new StationTableRequest(store.transformValue()), value -> value);
        return new OptionViewBuilder<StationTableRequest>(c, this, createOptionGroup(c), editState) {
        };
    }
}
