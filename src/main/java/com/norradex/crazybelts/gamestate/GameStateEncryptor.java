/*
 * Contract for producing an encoded string and checking a message against an earlier result.
 */
package com.norradex.crazybelts.gamestate;

public interface GameStateEncryptor {
	public String encrypt(String message);
	public boolean checkEncryption(String md5Message,String message);
}
