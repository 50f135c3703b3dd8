/*
 * Holds the SNS login state in the single static instance returned by getInstance, with plain
 * fields for the id, uid, name, messages and saved login id and password. The package-private
 * constructor lets SnsStatusDao build separate row objects apart from the shared one.
 */
package login.co.jp;

/**
 * SNSログイン状態(アプリ内で1つ)
 */
public class SnsStatus {

	private static final SnsStatus instance = new SnsStatus();

	private int id;
	private int uid;
	private String name;
	private String errorDialogMsg;
	private String massege;
	private String loginId;
	private String password;

	SnsStatus() {
	}

	public static SnsStatus getInstance() {
		return instance;
	}

	// ログインしているか(uidはログイン成功時のみ0より大きい)
	public boolean loginCheck() {
		// A uid of 0 counts as logged out, and 0 is also the default before setUid is called;
		// negative values count as logged out too.
		return uid > 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getErrorDialogMsg() {
		return errorDialogMsg;
	}

	public void setErrorDialogMsg(String errorDialogMsg) {
		this.errorDialogMsg = errorDialogMsg;
	}

	public String getMassege() {
		return massege;
	}

	public void setMassege(String massege) {
		this.massege = massege;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
