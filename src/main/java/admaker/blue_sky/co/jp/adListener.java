package admaker.blue_sky.co.jp;

/**
 * 広告ビュー(MasAdView)のイベントリスナー
 */
public abstract class adListener
{
    /** 広告を受信した */
    public abstract void onReceiveAd();

    /** 広告の受信に失敗した */
    public abstract void onFailedToReceiveAd();

    /** 更新された広告を受信した */
    public abstract void onReceiveRefreshedAd();

    /** 更新された広告の受信に失敗した */
    public abstract void onFailedToReceiveRefreshedAd();
}
