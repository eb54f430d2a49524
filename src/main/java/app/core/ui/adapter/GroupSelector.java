package app.core.ui.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import app.core.data.request.connection.ConnectionLoader;

import de.talnolor.app.MainConfig;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;

import java.util.List;

/**
 * The group tabs of the trip overview: a row of toggles with columnCount cells and, when there are
 * more groups than cells, a full list of all groups opened from the last cell. Both show the same
 * selection.
 */
public class GroupSelector {

    /**
     * The selected group; groupId is null until a group is selected.
     */
    public static class Selection {
        @Nullable
        public String groupId;
    }

    public final Context context;
    public final Selection selection = new Selection();
    public final int columnCount;
    public final GroupToggleAdapter toggleAdapter;
    @Nullable
    public final GroupToggleAdapter listAdapter;

    public GroupSelector(Context context) {
        this.context = context;
        this.columnCount = Math.max(1, context.getResources().getInteger(de.talnolor.android.R.integer.haf_connection_group_columns));
        int groupCount = MainConfig.instance2.getConnectionGroupConfigurations().getGroups().size();
        if (groupCount > columnCount) {
            toggleAdapter = new GroupToggleAdapter(context, columnCount);
            listAdapter = new GroupToggleAdapter(context, 0);
        } else {
            toggleAdapter = new GroupToggleAdapter(context, 0);
            listAdapter = null;
        }
    }

    public GroupToggleAdapter getToggleAdapter() {
        return toggleAdapter;
    }

    @Nullable
    public GroupToggleAdapter getListAdapter() {
        return listAdapter;
    }

    public void selectGroup(@Nullable String groupId) {
        selection.groupId = groupId;
        toggleAdapter.setSelected(groupId);
        if (listAdapter != null) {
            listAdapter.setSelected(groupId);
        }
    }

    /**
     * The loader of the selected group, or null when none is selected or it has no loader yet.
     */
    @Nullable
    public ConnectionLoader getSelected() {
        return toggleAdapter.getLoader(selection.groupId);
    }

    /**
     * The configured group with this id, or null.
     */
    @Nullable
    public static ConnectionGroupConfiguration findGroup(@Nullable String groupId) {
        if (groupId == null) {
            return null;
        }
        List<ConnectionGroupConfiguration> groups = MainConfig.instance2.getConnectionGroupConfigurations().getGroups();
        for (ConnectionGroupConfiguration group : groups) {
            if (groupId.equals(group.getId())) {
                return group;
            }
        }
        return null;
    }
}
