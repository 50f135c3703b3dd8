/*
 * Carries one information row between InfomationDataDao and its callers: the row id, the HTML to
 * show and the percent stored with it.
 */
package message_app.co.jp;

/**
 * お知らせメッセージ(HTMLと表示する割合)
 */
public class InfomationData {

	private int id;
	private String html;
	private int percent;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}
}
