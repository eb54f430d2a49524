/*
 * Turns the connected nodes of a successful query into their ids and hands them, with the stored
 * path, to the sender, which reports success if any send went out and ERROR_NO_WATCH otherwise.
 */
package app.wear;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets the connected watches and sends the connection to each of them under the path.
 */
public class WearSendSuccessListener implements OnSuccessListener<List<Node>> {

    public final WearClient client;
    public final String path;
    public final WearConnectionSender sender;

    public WearSendSuccessListener(WearClient client, String path, WearConnectionSender sender) {
        this.client = client;
        this.path = path;
        this.sender = sender;
    }

    @Override
    public void onSuccess(List<Node> nodes) {
        List<String> nodeIds = new ArrayList<>();
        // A null list is sent on as no ids, which the sender reports as a failure.
        if (nodes != null) {
            for (Node node : nodes) {
                nodeIds.add(node.getId());
            }
        }
        sender.sendTo(nodeIds, path);
    }
}
