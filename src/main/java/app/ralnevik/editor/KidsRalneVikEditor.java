/*
 * Variant of RalneVikEditor with its own cancel and delete dialogs and a bottom sheet image menu.
 * Each dialog's positive button dismisses the dialog before running the supplied action, and the
 * negative button only closes it. The bottom sheet offers icon, camera and gallery choices but no
 * initials entry, and each handled choice is tracked like in the base class.
 */
package app.ralnevik.editor;

import android.content.DialogInterface;
import android.text.Html;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.main.ScreenHost;
import app.ui.BaseFragment;

import de.talnolor.app.menu.TalnolorBottomSheetMenu;
import de.talnolor.common.R;
import de.talnolor.tracking.Webbug;

import helpers.text.support.outline.TextHelper;

public class KidsRalneVikEditor extends RalneVikEditor {

    public KidsRalneVikEditor(ScreenHost baseFragment, @NonNull DefaultIconEditor itemHolder, BaseFragment thisPage, BaseFragment returnPage) {
            super(baseFragment, itemHolder, thisPage, returnPage);
    }

    @Override
    public void confirmCancel(Runnable action) {
        new AlertDialog.Builder(fragment.getContext())
                .setMessage(R.string.haf_kids_favorite_edit_confirm_cancel)
                .setPositiveButton(R.string.haf_kids_leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        action.run();
                    }
                })
                .setNegativeButton(R.string.haf_kids_stay, null)
                .show();
    }

    @Override
    public void confirmDelete(Runnable action) {
        // The item name is HTML-escaped before it is wrapped in strong tags, so characters such as
        // < in a name show as text; Html.fromHtml then renders only the bold markup.
        new AlertDialog.Builder(fragment.getContext())
                .setMessage(Html.fromHtml(fragment.getContext().getString(R.string.haf_kids_favorite_edit_confirm_delete, TextHelper.newBuilderWith("<strong>").append(Html.escapeHtml(itemHolder.getName())).append("</strong>").toString())))
                .setPositiveButton(R.string.haf_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        action.run();
                    }
                })
                .setNegativeButton(R.string.haf_cancel, null)
                .show();
    }

    /**
     * Build and show a bottom sheet menu for choosing the image.
     */
    @Override
    public void showIconMenu(View view) {
        // Unknown menu ids return false before tracking, so only the three handled choices send a
        // "ralnevik-icon-changed" event.
        new TalnolorBottomSheetMenu(de.talnolor.android.R.menu.haf_calrotro_edit_favorite_image_menu, menuItem -> {
            final String action;
            if (menuItem.getItemId() == R.id.calrotro_action_choose_icon) {
                pickIcon();
                action = "icon";
            } else if (menuItem.getItemId() == R.id.calrotro_action_camera) {
                // The camera choice calls the picker directly rather than going through takePhoto.
                cameraPicker.takePicture();
                action = "camera";
            } else if (menuItem.getItemId() == R.id.calrotro_action_gallery) {
                pickFromGallery();
                action = "album";
            } else {
                return false;
            }
            Webbug.trackEvent("ralnevik-icon-changed", new Webbug.Param("type", action));
            return true;
        }).show(page.getChildFragmentManager(), "calroTroRalneVikEditMenu");
    }

}
