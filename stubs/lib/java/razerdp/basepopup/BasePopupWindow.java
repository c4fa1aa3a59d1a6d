// Stand-in for the BasePopup library, which no registry serves: a full-screen
// android.widget.PopupWindow over the activity holding the subclass's view; tapping the
// click-to-dismiss view closes it, and the anima view plays the show and exit animations.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Context context;
    private final View popupView;
    private final PopupWindow popupWindow;
    private boolean needPopupFade;

    public BasePopupWindow(Context context) {
        this.context = context;
        popupView = onCreatePopupView();
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    protected abstract View onCreatePopupView();

    protected abstract View getClickToDismissView();

    protected abstract View initAnimaView();

    protected abstract Animation initShowAnimation();

    protected abstract Animation initExitAnimation();

    public Context getContext() {
        return context;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public View findViewById(int id) {
        return popupView.findViewById(id);
    }

    /** Fades the whole popup in on show and out on dismiss. */
    public void setNeedPopupFade(boolean needPopupFade) {
        this.needPopupFade = needPopupFade;
    }

    public void showPopupWindow() {
        if (popupWindow.isShowing()) {
            return;
        }
        getClickToDismissView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Taps inside the animated content must not reach the click-to-dismiss view behind it.
        initAnimaView().setClickable(true);
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        animate(initShowAnimation(), 0f, 1f);
    }

    /** Plays the exit animation, then closes the window. */
    public void dismiss() {
        if (!popupWindow.isShowing()) {
            return;
        }
        Animation exit = initExitAnimation();
        animate(exit, 1f, 0f);
        popupView.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, exit.getDuration());
    }

    private void animate(Animation animation, float fromAlpha, float toAlpha) {
        animation.setFillAfter(true);
        initAnimaView().startAnimation(animation);
        if (needPopupFade) {
            AlphaAnimation fade = new AlphaAnimation(fromAlpha, toAlpha);
            fade.setDuration(animation.getDuration());
            fade.setFillAfter(true);
            popupView.startAnimation(fade);
        }
    }

    protected Animation getTranslateVerticalAnimation(float fromY, float toY, int durationMillis) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(durationMillis);
        return animation;
    }
}
