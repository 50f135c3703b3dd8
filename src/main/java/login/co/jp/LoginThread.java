/*
 * Performs one login request off the UI thread and publishes the result both to its own fields and
 * to the shared SnsStatus singleton. run clears the singleton and posts the id and password as a
 * UTF-8 form. It then reads id, uid and nickname from the XML reply and counts a positive uid as
 * success. Its finally block sets the error texts and posts the listener to the Handler, then sets
 * flag and notifies under lock. isLoginResult blocks on that lock until flag is set, so readers
 * never see a half-finished result.
 */
package login.co.jp;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import app_config.blue_sky.co.jp.Url;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import velroro.blue_sky.co.jp.R;

public class LoginThread implements Runnable{
	
	/**
	 * Stored as the SnsStatus message when the uid is positive.
	 */
	public static final String LOGIN_SUCCESS = "success";
	
	private Handler handler;
	private final Runnable listener;
	/**
	 * Guards flag and loginResult; run holds it for the whole request and isLoginResult waits on
	 * it.
	 */
	private Object lock = new Object();
	private Context context;
	
	private SnsStatus snsstatus = SnsStatus.getInstance();
	
	private String loginId;
	private String passWord;
	private boolean flag;
	private boolean loginResult;
	private boolean netWorkError;
	
	public LoginThread( 
			String loginId, String passWord, Handler handler , 
			Runnable runnable, Context context ){
		this.loginId = loginId;
		this.passWord = passWord;
		this.handler = handler;
        this.listener = runnable;
        this.context = context;
        loginResult = false;
	}
	
	@Override
	public void run() {
		
		// 現在のstatusの初期化
		snsstatus.setUid( 0 );
		snsstatus.setName( null );
		snsstatus.setErrorDialogMsg( null );
		snsstatus.setMassege( null ); 
		
		//インスタンス化
		HttpClient httpclient = new DefaultHttpClient();
		// The endpoint is chosen from the Url.LOGIN array by the index Url.getUrlIndex returns.
		HttpPost httppost = new HttpPost( Url.LOGIN[Url.getUrlIndex()] );
		
		//タイムアウトの設定
		HttpParams params = httpclient.getParams();
		// Both timeouts are in milliseconds, so 30000 gives 30 seconds to connect and 30 seconds
		// between reads.
		HttpConnectionParams.setConnectionTimeout( params, 30000 ); 	//接続のタイムアウト
		HttpConnectionParams.setSoTimeout( params, 30000 ); 			//データ取得のタイムアウト
		
		//nameValuePairを追加(エンコードはUrlEncodedFormEntityがUTF-8で一度だけ行う)
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
		nameValuePair.add( new BasicNameValuePair( "uname", loginId ));
		nameValuePair.add( new BasicNameValuePair( "pass", passWord ));
		
		synchronized( lock ) {
			try {
				
				HttpResponse httpres = null;
				//Http post送信
				httppost.setEntity( new UrlEncodedFormEntity(nameValuePair, "UTF-8") );
				
				//レスポンス取得
				httpres = httpclient.execute( httppost );
				
				XmlPullParser xmlpullparser = Xml.newPullParser();
				InputStream in = httpres.getEntity().getContent();
				xmlpullparser.setInput( in, "UTF-8" );
				
				// Walks pull-parser events to END_DOCUMENT. nextText consumes a tag's text, so id,
				// uid and nickname each need plain text content. A non-numeric id or uid raises
				// NumberFormatException, which is handled as a network error.
				for ( int eventType = xmlpullparser.getEventType();  
						eventType != XmlPullParser.END_DOCUMENT;
						eventType = xmlpullparser.next()) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String tag = xmlpullparser.getName();
						if ("id".equals(tag)) {
							// idをセット
							snsstatus.setId( Integer.parseInt( xmlpullparser.nextText() ));
						} else if ("uid".equals(tag)) {
							// UIDをセット
							snsstatus.setUid( Integer.parseInt( xmlpullparser.nextText() ));
						} else if ("point".equals(tag)) { 	
							// ポイントは使用しない
						} else if ("nickname".equals(tag)) {
							// ニックネームをセット
							snsstatus.setName( xmlpullparser.nextText());
						}
						break;
					case XmlPullParser.TEXT:
						Log.d("XML:ELEM", "END");
						break;
					default:
						break;
					} // end switch
				} // end for
				// Example: a reply with <uid>42</uid> gives success; a missing uid or <uid>0</uid>
				// leaves the reset value 0, so loginResult stays false.
				if ( snsstatus.getUid() > 0) {
					loginResult = true;
					snsstatus.setMassege( LOGIN_SUCCESS );
				}
			} catch ( MalformedURLException e ) {
				netWorkExceptionMsg( snsstatus );
			} catch ( IOException e ) {
				netWorkExceptionMsg( snsstatus );
			} catch ( XmlPullParserException e ) {
				netWorkExceptionMsg( snsstatus );
			} catch ( NumberFormatException e ) {
				netWorkExceptionMsg( snsstatus );
			} finally {
				// Runs after success too, and only acts when name is null. A reply with a positive
				// uid but no nickname therefore succeeds while still carrying the login-error
				// texts. After an exception, name already holds the network-error text, so those
				// texts are kept.
				loginErrorMsg( snsstatus );
				// The listener is posted before flag is set; if it runs first, its call to
				// isLoginResult simply waits for this block to finish.
				finish();
				httpclient.getConnectionManager().shutdown();
				flag = true;
				// Wakes every thread blocked in isLoginResult once flag is true.
				lock.notifyAll();
			}
		} // end syncronized
	}

	public void finish(){
		handler.post( listener );
	}
	
	private void loginErrorMsg( SnsStatus snsStarus ) {
		if ( snsStarus.getName() == null ) {
			snsStarus.setErrorDialogMsg( context.getString( R.string.loginErr ));
			snsStarus.setMassege( context.getString( R.string.login_again ));
		}
	}
	
	/**
	 * Setting name to a non-null text makes the later loginErrorMsg call leave these network-error
	 * texts in place.
	 */
	private void netWorkExceptionMsg( SnsStatus snsStarus ) {
		setNetWorkError( true );
		snsStarus.setName( context.getString( R.string.netErr ));
		snsStarus.setErrorDialogMsg( context.getString( R.string.netErr ));
		snsStarus.setMassege( context.getString( R.string.network_again ));
	}
	
	public void setNetWorkError( boolean netWorkError ) {
		this.netWorkError = netWorkError;
	}
	
	/**
	 * Returns at once without waiting on lock, so the value is only settled once isLoginResult has
	 * returned.
	 */
	public boolean isNetWorkError() {
		return netWorkError;
	}
	
	/**
	 * An interrupt is printed and the loop keeps waiting, so this returns only after run has set
	 * flag.
	 */
	public boolean isLoginResult() {
		synchronized ( lock ) {
	        while ( flag == false ) {
	            try {
	                lock.wait();
	            } catch (InterruptedException e) {
	            	e.printStackTrace();
	            }
	        }
		}
        return loginResult;
	}
	

}
