package com.ixsarix.android.elec.client.model;

import java.io.File;

/**
 * An electrician's registration papers: the photos of the identity card and of the certificate.
 */
public class RegisterInfo {
	private File idCardPhoto;
	private File certificatePhoto;

	public File getIdCardPhoto() {
		return idCardPhoto;
	}

	public void setIdCardPhoto(File idCardPhoto) {
		this.idCardPhoto = idCardPhoto;
	}

	public File getCertificatePhoto() {
		return certificatePhoto;
	}

	public void setCertificatePhoto(File certificatePhoto) {
		this.certificatePhoto = certificatePhoto;
	}
}
