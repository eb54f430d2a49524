package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.siemens.sdk.flow.R;

import com.github.amlcurran.showcaseview.MaterialShowcaseDrawer;

/**
 * A class to show a chain of showcase steps, advancing to the next step
 * each time the showcase button is clicked.
 */
public class ShowcaseChain implements View.OnClickListener {

   public interface Callback {
      void onShowcaseComplete();
   }

   public ShowcaseContent[] chain;
   public int currentShowcaseIndex = 0;
   public ShowcaseView showcaseView;

   public Callback callback;

   /**
    * A null argument leaves chain null, and show() then fails on the first step.
    */
   public ShowcaseChain(ShowcaseContent... content) {
      if (content == null) return;
      chain = content;
   }

   /**
    * Restarts from the first step on every call. chain must hold at least one entry, since step 0
    * is read unconditionally.
    */
   public void show(Activity activity, Callback onShowcaseComplete) {
      callback = onShowcaseComplete;
      currentShowcaseIndex = 0;

      ShowcaseView.Builder builder = new ShowcaseView.Builder(activity);

      // reconfigure the showcase drawer
      builder.setShowcaseDrawer(new MaterialShowcaseDrawer(activity.getResources()));
      builder.setStyle(R.style.CustomShowcaseTheme);
      builder.setTarget(chain[currentShowcaseIndex].getTarget());
      builder.setContentTitle(chain[currentShowcaseIndex].getTitle());
      builder.setContentText(chain[currentShowcaseIndex].getText());

      // let the button advance the chain
      // Registers this chain as the button listener, so each click calls onClick.
      builder.setOnClickListener(this);

      ShowcaseView showcaseView = builder.build();
      // Stored before display; onClick ignores clicks while this field is null.
      this.showcaseView = showcaseView;
      showcaseView.show();
   }

   @Override
   public void onClick(View v) {
      if (showcaseView == null) return;
      // The index moves before the bounds check, so the click on the last step ends the chain.
      // Later clicks call hide() again, but the callback fires only once because it is cleared.
      currentShowcaseIndex = currentShowcaseIndex + 1;
      if (currentShowcaseIndex >= chain.length) {
         showcaseView.hide();
         if (callback != null) callback.onShowcaseComplete();
         callback = null;
      } else {
         showcaseView.setShowcase(chain[currentShowcaseIndex].getTarget(), false);
         showcaseView.setContentTitle(chain[currentShowcaseIndex].getTitle());
         showcaseView.setContentText(chain[currentShowcaseIndex].getText());
      }
   }

   public static class ShowcaseContent {
      public Target target;
      public String title;
      public String text;

      public ShowcaseContent(Target target, String title, String text) {
         this.target = target;
         this.title = title;
         this.text = text;
      }

      public Target getTarget() {
         return target;
      }

      public String getText() {
         return text;
      }

      public String getTitle() {
         return title;
      }
   }
}
