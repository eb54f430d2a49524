/*
 * Onboarding page for choosing the child's avatar image. The constructor builds one AvatarModel
 * and passes it to both an AvatarSource and an AvatarPresenter. The presenter serves both as the
 * page state and as the source of the bound avatar drawable. Tapping the avatar area opens a
 * bottom sheet menu whose clicks go to the AvatarMenu. Completing the page resets the presenter
 * before the flow moves on.
 */
package app.calrotro.onboarding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import app.calrotro.avatar.AvatarMenu;
import app.calrotro.avatar.AvatarModel;
import app.calrotro.avatar.AvatarPresenter;
import app.calrotro.avatar.AvatarSource;
import app.main.ScreenHost;
import app.ui.BaseFragment;
import app.util.HafasUtils;

import de.talnolor.android.R;
import de.talnolor.app.menu.TalnolorBottomSheetMenu;

public class KidsAvatarPage extends OnboardingPage {

    public BaseFragment host;

    public AvatarPresenter presenter;
    public AvatarMenu avatarMenu;

    public FrameLayout avatarContainer;
    public ImageView avatarIcon;

    public KidsAvatarPage(ScreenHost host, BaseFragment fragment) {
        super(host.getContext());

        this.host = fragment;

        AvatarModel model = new AvatarModel(context);
        presenter = new AvatarPresenter(new AvatarSource(model), model);

        avatarMenu = new AvatarMenu(host, presenter);
    }

    @Override
    public View createView(ViewGroup container) {
        // Unlike the other pages, this one inflates a new view on every call, so each view the
        // pager creates gets its own click listener and image binding.
        View view = LayoutInflater.from(context).inflate(R.layout.haf_view_calrotro_onboarding_avatar, container, false);

        avatarContainer = view.findViewById(de.talnolor.common.R.id.avatar_picture_container);
        avatarIcon = view.findViewById(de.talnolor.common.R.id.calrotro_avatar_icon);

        // The lookup yields null for a layout without this container, and then the avatar is
        // simply not tappable.
        if (avatarContainer != null) {
            avatarContainer.setOnClickListener(new AvatarClickListener());
        }

        HafasUtils.bindImageDrawable(avatarIcon, host, this.presenter.avatar);

        return view;
    }

    @Override
    public PageState getState() {
        return presenter;
    }

    @Override
    public void complete(@NonNull Runnable onFinished) {
        presenter.reset();
        onFinished.run();
    }

    public class AvatarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            FragmentManager fragmentManager = host.getFragmentManager();
            new TalnolorBottomSheetMenu(R.menu.haf_calrotro_edit_avatar_image_menu, avatarMenu.new MenuClickListener(host))
                    .show(fragmentManager, "editAvatarIconMenu");
        }
    }
}
