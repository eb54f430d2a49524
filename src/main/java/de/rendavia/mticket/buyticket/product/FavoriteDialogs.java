/*
 * Builds the alert dialogs used to name and save a favorite, and runs the database work behind
 * them on AsyncTasks. createSaveFavoriteDialog collects a name. On confirm it starts
 * FavoriteSaveTask with the name, identifier, request, summary and the dialog itself. The task
 * rejects names that already exist, stores a new BaseFavorite, refreshes the favorite store, then
 * dismisses the dialog and reports a result code through FavoriteSaveCallback. FavoriteUpdateTask
 * rewrites an existing favorite's stored cart values and summary, and the remaining builders show
 * follow-up messages.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.ColorParser;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.dao.favorite.FavoriteDao;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.SummaryResult;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.favorites.BaseFavorite;
import de.rendavia.mticket.model.favorites.Identifier;
import de.rendavia.mticket.model.ticket.request.Request;
import de.rendavia.mticket.helper.InputUtils;

import java.lang.ref.WeakReference;

public final class FavoriteDialogs {

    /**
     * Background task that overwrites the stored cart values and summary of an existing favorite;
     * it reports nothing back to a caller.
     */
    public static final class FavoriteUpdateTask extends AsyncTask {
        public CartProduct cartProduct;
        public SummaryResult summaryResult;
        public BaseFavorite favorite;
        public WeakReference<Context> contextReference;

        public FavoriteUpdateTask(WeakReference<Context> weakReference) {
            this.contextReference = weakReference;
        }

        /**
         * Expects the arguments in the order favorite, summary result, cart product; a wrong type
         * at any position is logged and the task ends without saving.
         */
        private Void updateFavorite(Object... objArr) {
            try {
                this.favorite = (BaseFavorite) objArr[0];
                this.summaryResult = (SummaryResult) objArr[1];
                this.cartProduct = (CartProduct) objArr[2];
                // Copies id, backend key, name and product identifier from the existing favorite,
                // so only the JSON field values and summary differ from what was stored.
                BaseFavorite baseFavorite = new BaseFavorite();
                baseFavorite.setFavoriteId(this.favorite.getFavoriteId());
                baseFavorite.setBackendKey(this.favorite.getBackendKey());
                baseFavorite.setFavoriteName(this.favorite.getFavoriteName());
                baseFavorite.setProductIdentifier(this.favorite.getProductIdentifier());
                baseFavorite.setFavoriteFieldValues(GsonHolder.getGson().toJson(this.cartProduct));
                baseFavorite.setFavoriteFieldSummary(GsonHolder.getGson().toJson(this.summaryResult));
                new FavoriteDao(DatabaseProvider.getInstance(this.contextReference.get())).save(baseFavorite);
                // Refresh runs only after save returns, so listeners of the favorite store see the
                // updated row.
                FavoriteDao.refresh(this.contextReference.get());
            } catch (ClassCastException e) {
                LogCat.e("FavoriteManager", e.getMessage());
            }
            return null;
        }

        @Override
        public final Object doInBackground(Object[] objArr) {
            return updateFavorite(objArr);
        }
    }

    public static final class FavoriteSaveTask extends AsyncTask {
        /**
         * RESULT_ERROR has no initializer and so holds 0; with RESULT_SAVED (1) and
         * RESULT_DUPLICATE (2) these are the only values passed to onResult.
         */
        public static int RESULT_ERROR;
        public static int RESULT_SAVED = 1;
        public static int RESULT_DUPLICATE = 2;
        public DialogInterface dialog;
        public SummaryResult summaryResult;
        public Identifier identifier;
        public Request request;
        public String favoriteName;
        public FavoriteSaveCallback callback;
        public WeakReference<Context> contextReference;

        public FavoriteSaveTask(FavoriteSaveCallback favoriteSaveCallback, WeakReference<Context> weakReference) {
            this.callback = favoriteSaveCallback;
            this.contextReference = weakReference;
        }

        /**
         * Expects name, identifier, request, summary result and dialog, in the order
         * createSaveFavoriteDialog passes them to execute.
         */
        private Integer saveFavorite(Object... objArr) {
            int error = RESULT_ERROR;
            try {
                this.favoriteName = (String) objArr[0];
                this.identifier = (Identifier) objArr[1];
                this.request = (Request) objArr[2];
                this.summaryResult = (SummaryResult) objArr[3];
                // The dialog is cast last, so if an earlier cast fails it stays null, which is why
                // onPostExecute checks it before dismissing.
                this.dialog = (DialogInterface) objArr[4];
            } catch (ClassCastException e) {
                LogCat.e("FavoriteManager", e.getMessage());
                return error;
            }
            FavoriteDao favoriteDao = new FavoriteDao(DatabaseProvider.getInstance(this.contextReference.get()));
            int result;
            // A name that already exists yields RESULT_DUPLICATE and nothing is written; otherwise
            // a new favorite is built and saved.
            if (!favoriteDao.existsByName(this.favoriteName)) {
                try {
                    BaseFavorite baseFavorite = new BaseFavorite();
                    baseFavorite.setFavoriteName(this.favoriteName);
                    // The backend key comes from the current BackendManager, not from the caller.
                    baseFavorite.setBackendKey(BackendManager.getInstance().getBackendKey());
                    baseFavorite.setProductIdentifier(this.identifier);
                    baseFavorite.setFavoriteFieldSummary(GsonHolder.getGson().toJson(this.summaryResult));
                    // Unlike the update task, the new favorite gets the request as its ticket
                    // action and no cart field values.
                    baseFavorite.setTicketAction(this.request);
                    favoriteDao.save(baseFavorite);
                    FavoriteDao.refresh(this.contextReference.get());
                    result = RESULT_SAVED;
                } catch (Exception e2) {
                    LogCat.e("FavoriteManager", e2.getMessage());
                    result = RESULT_ERROR;
                }
            } else {
                result = RESULT_DUPLICATE;
            }
            return result;
        }

        @Override
        public final Object doInBackground(Object[] objArr) {
            return saveFavorite(objArr);
        }

        @Override
        public final void onPostExecute(Object obj) {
            Integer num = (Integer) obj;
            DialogInterface dialogInterface = this.dialog;
            if (dialogInterface != null) {
                dialogInterface.dismiss();
            }
            this.callback.onResult(num);
        }
    }

    /**
     * The str argument pre-fills the name field; the returned builder is not shown here, so the
     * caller must show it.
     */
    public static AlertDialog.Builder createSaveFavoriteDialog(FavoriteSaveCallback favoriteSaveCallback, Context context, String str, Request request, Identifier identifier, SummaryResult summaryResult) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(de.tickeos.mobile.android.R.string.fav_prod_save_title));
        builder.setMessage(context.getString(de.tickeos.mobile.android.R.string.fav_prod_save_text));
        final Context context2 = context;
        LinearLayout linearLayout = new LinearLayout(context2);
        // Both -1 values mean MATCH_PARENT, so the field fills the layout width and height.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        // Starts with 20dp side margins, 0dp top and 10dp bottom.
        layoutParams.setMargins(ColorParser.dpToPx(20.0f, context), ColorParser.dpToPx(0.0f, context), ColorParser.dpToPx(20.0f, context), ColorParser.dpToPx(10.0f, context));
        final EditText editText = new EditText(context2);
        editText.setLayoutParams(layoutParams);
        editText.setText(str);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
            }

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // An empty field shows the not-empty error and grows the bottom margin to 50dp to
                // leave room for the error popup; any text restores the 10dp margin.
                if (charSequence.length() == 0) {
                    editText.setError(context2.getString(de.tickeos.mobile.android.R.string.favorite_dialog_not_empty_error));
                    layoutParams.setMargins(ColorParser.dpToPx(20.0f, context2), ColorParser.dpToPx(0.0f, context2), ColorParser.dpToPx(20.0f, context2), ColorParser.dpToPx(50.0f, context2));
                } else {
                    layoutParams.setMargins(ColorParser.dpToPx(20.0f, context2), ColorParser.dpToPx(0.0f, context2), ColorParser.dpToPx(20.0f, context2), ColorParser.dpToPx(10.0f, context2));
                }
                // The params object is mutated in place, so it is set again for the new margins to
                // take effect.
                editText.setLayoutParams(layoutParams);
            }
        });
        linearLayout.addView(editText);
        builder.setView(linearLayout);
        final Context context3 = context;
        final Request request2 = request;
        final Identifier identifier2 = identifier;
        final SummaryResult summaryResult2 = summaryResult;
        final FavoriteSaveCallback favoriteSaveCallback2 = favoriteSaveCallback;
        builder.setPositiveButton(context.getString(de.tickeos.mobile.android.R.string.dialog_set), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                // Without a context the dialog is closed and treated as cancelled.
                if (context3 != null) {
                    String name = editText.getText().toString();
                    // An empty name starts no task, so an empty favorite is never saved.
                    if (name.length() > 0) {
                        new FavoriteSaveTask(favoriteSaveCallback2, new WeakReference<>(context3)).execute(name, identifier2, request2, summaryResult2, dialogInterface);
                        return;
                    }
                    return;
                }
                dialogInterface.dismiss();
                favoriteSaveCallback2.onCancelled();
            }
        }).setNegativeButton(context.getString(de.tickeos.mobile.android.R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                favoriteSaveCallback2.onCancelled();
            }
        }).setCancelable(false);
        final AlertDialog dialog = builder.create();
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean z) {
                // When the field gains focus, the window's soft input mode is set so the keyboard
                // comes up with it.
                if (z) {
                    dialog.getWindow().setSoftInputMode(5);
                }
            }
        });
        InputUtils.prepareTextField(editText);
        return builder;
    }

    public static AlertDialog.Builder createFavoriteSavedDialog(Context context, String str) {
        // The saved name is inserted into the success message; the button has no listener, so it
        // just closes the dialog.
        return new AlertDialog.Builder(context).setTitle(de.tickeos.mobile.android.R.string.favorite_dialog_saved_successful_title).setMessage(context.getString(de.tickeos.mobile.android.R.string.favorite_dialog_saved_successful_msg, new Object[]{str})).setPositiveButton(de.tickeos.mobile.android.R.string.dialog_set, null);
    }

    public static AlertDialog.Builder createNameErrorDialog(Context context) {
        // No button is set; the dialog can only be left the default way.
        return new AlertDialog.Builder(context).setTitle(de.tickeos.mobile.android.R.string.fav_prod_name_error_title).setMessage(context.getString(de.tickeos.mobile.android.R.string.fav_prod_name_error));
    }

    /**
     * Shown when a name is taken; it carries every argument so the save dialog can be rebuilt
     * unchanged.
     */
    public static AlertDialog.Builder createNameExistsDialog(final FavoriteSaveCallback favoriteSaveCallback, final Context context, final String str, final Request request, final Identifier identifier, final SummaryResult summaryResult) {
        return new AlertDialog.Builder(context).setTitle(de.tickeos.mobile.android.R.string.fav_prod_name_exists_title).setMessage(context.getString(de.tickeos.mobile.android.R.string.fav_prod_name_exists, new Object[]{str})).setPositiveButton(de.tickeos.mobile.android.R.string.dialog_set, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                // Reopens the save dialog with the same name pre-filled, letting the user pick
                // another.
                FavoriteDialogs.createSaveFavoriteDialog(favoriteSaveCallback, context, str, request, identifier, summaryResult).show();
            }
        });
    }
}
