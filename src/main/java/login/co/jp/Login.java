/*
 * Starts a background login and lets callers read its outcome: startLoginThread runs a LoginThread
 * on a new thread, and that thread posts the given Runnable back through a Handler.
 * callLoginResult and callNetWorkResult read that thread's results, so they need a prior start
 * call.
 */
package login.co.jp;

import android.content.Context;
import android.os.Handler;

public class Login {
	
	private LoginThread loginThread;
	
	
	public void startLoginThread( 
							String loginId, String passWard, 
							Runnable runnable, Context context){
		// The Handler binds to the calling thread's Looper, so the caller must own one, and the
		// completion Runnable runs on that same thread.
		Handler loginhandler = new Handler();
		
		loginThread = new LoginThread( 
				loginId, passWard, loginhandler, runnable, context);
		
		Thread thread = new Thread( loginThread );
		thread.start();
	}
	
	// データベースからAutoLoginの有無を確認
	public void autoLogin( Runnable runnable, Context context ) {
		// Row 1 is the row LoginActivity writes after a successful login; an empty stored login id
		// skips the attempt.
		SnsStatus snsdata = new SnsStatusDao( context ).selectById( 1 );
		if ( snsdata != null && !snsdata.getLoginId().equals("")) {
			startLoginThread(snsdata.getLoginId(), snsdata.getPassword(), 
					runnable, context);
		}
	}
	
	// ログインの結果をBooleanで返す
	public boolean callLoginResult(){
		return loginThread.isLoginResult();
	}
	
	public boolean callNetWorkResult(){
		return loginThread.isNetWorkError();
	}
}
