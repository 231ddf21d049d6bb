package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for a ByteDance banner ad: a grey block of the requested size with a dark close corner.
 * Once a listener is set it hears of a show each time the banner is attached to a window and of a
 * click when it is tapped; the dislike callback hears of a tap on the close corner.
 */
public class TTBannerAd {
    private final FrameLayout view;
    private AdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;

    TTBannerAd(Context context, AdSlot slot) {
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.LTGRAY);
        view.setMinimumWidth(slot.getImgAcceptedWidth());
        view.setMinimumHeight(slot.getImgAcceptedHeight());
        view.setOnClickListener(v -> TTAdSdk.post(() -> {
            if (listener != null) {
                listener.onAdClicked(v, 1);
            }
        }));
        View close = new View(context);
        close.setBackgroundColor(Color.DKGRAY);
        close.setOnClickListener(v -> TTAdSdk.post(() -> {
            if (dislike != null) {
                dislike.onSelected(0, "close");
            }
        }));
        view.addView(close, new FrameLayout.LayoutParams(48, 48, Gravity.TOP | Gravity.END));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                TTAdSdk.post(() -> {
                    if (listener != null) {
                        listener.onAdShow(v, 1);
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getBannerView() {
        return view;
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setSlideIntervalTime(int intervalMs) {
    }

    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback dislike) {
        this.dislike = dislike;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
