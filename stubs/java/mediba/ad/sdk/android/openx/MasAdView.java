// Stand-in for the mediba ad SDK's banner view: a grey "AD" text that reports onReceiveAd() once started.
package mediba.ad.sdk.android.openx;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import admaker.blue_sky.co.jp.adListener;

public class MasAdView extends TextView {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mAuid;
	private volatile adListener mListener;

	private final Runnable mReceive = new Runnable() {
		@Override
		public void run() {
			// Read now, since the caller sets its listener after start().
			adListener listener = mListener;
			if (listener != null) {
				listener.onReceiveAd();
			}
		}
	};

	public MasAdView(Context context) {
		super(context);
		setText("AD");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.DKGRAY);
	}

	public void setAuid(String auid) {
		mAuid = auid;
	}

	public void setAdListener(adListener listener) {
		mListener = listener;
	}

	/** Reports onReceiveAd() later on the main looper. */
	public void start() {
		mHandler.post(mReceive);
	}

	public void stop() {
		mHandler.removeCallbacks(mReceive);
	}

	public void destroy() {
		mHandler.removeCallbacks(mReceive);
	}
}
