/*
 * Holds one identity-card record as plain strings: an encoded image with its type, the holder's
 * name, number, birth date and address, and a contract id. Each field has a getter and a setter,
 * and none of them checks or converts values.
 */
package dalravex.idcard;

public class ExIDCardInfo {

	private String image;//图片base64

	private String imgType;//图片类型

	private String ctfName;//姓名

	private String ctfNo;//身份证号

	private String ctfDate;//出生日期

	private String ctfAddr;  //住址

	private String contractId;//订单号

	/**
	 * Each getter returns what its setter last stored, or null if that setter was never called.
	 */
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImgType() {
		return imgType;
	}

	public void setImgType(String imgType) {
		this.imgType = imgType;
	}

	public String getCtfName() {
		return ctfName;
	}

	public void setCtfName(String ctfName) {
		this.ctfName = ctfName;
	}

	public String getCtfNo() {
		return ctfNo;
	}

	public void setCtfNo(String ctfNo) {
		this.ctfNo = ctfNo;
	}

	public String getCtfDate() {
		return ctfDate;
	}

	public void setCtfDate(String ctfDate) {
		this.ctfDate = ctfDate;
	}

	public String getCtfAddr() {
		return ctfAddr;
	}

	public void setCtfAddr(String ctfAddr) {
		this.ctfAddr = ctfAddr;
	}

	public String getContractId() {
		return contractId;
	}

	public void setContractId(String contractId) {
		this.contractId = contractId;
	}
}
