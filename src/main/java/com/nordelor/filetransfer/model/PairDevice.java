/*
 * Empty class with no fields or methods, so it holds no state.
 */
package com.nordelor.filetransfer.model;

public class PairDevice {
}
