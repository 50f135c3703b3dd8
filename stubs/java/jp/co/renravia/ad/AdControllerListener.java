// Stand-in for the renravia ad library: the callback an AdController reports its load result to.
package jp.co.renravia.ad;

public abstract class AdControllerListener {

	public abstract void onAdOk(int messageNo);

	public abstract void onAdNg();
}
