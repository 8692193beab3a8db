/*
 * Plain holder for the subject, body text and link that a share sends.
 */
package com.nordelor.filetransfer.modules.sendself;

public class SendObject {
	public String subject;
	public String text;
	public String linkUri;
}
