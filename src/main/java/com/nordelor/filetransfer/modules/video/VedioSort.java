/*
 * Orders VedioInfo folders by name string: sortValue 1 sorts ascending, any other value
 * descending.
 */
package com.nordelor.filetransfer.modules.video;

import java.util.Comparator;

public class VedioSort implements Comparator{

	private int sortValue;
     
     public VedioSort(int sortValue){
     	this.sortValue = sortValue;
     }
     
     /**
      * Raw Comparator, so an argument that is not a VedioInfo throws ClassCastException.
      */
     public int compare(Object object1, Object object2) {
         VedioInfo info1 = (VedioInfo) object1;
         VedioInfo info2 = (VedioInfo) object2;
         
         String name1 = info1.name;
         String name2 = info2.name;

         if (sortValue == 1){
                 return name1.compareTo(name2);
         }else{
                return name2.compareTo(name1);
         } 
     }
}
