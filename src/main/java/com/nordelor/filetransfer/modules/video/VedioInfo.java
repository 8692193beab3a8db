/*
 * Holds one video folder: bucket id, name, checked state, video paths.
 */
package com.nordelor.filetransfer.modules.video;

import java.util.ArrayList;

public class VedioInfo {
	public String name ;
	public String bucked_id ;
	public boolean isChecked = false; 
	public int count = 1;
	public ArrayList<String> listVedioPath = new ArrayList<String>();
}
