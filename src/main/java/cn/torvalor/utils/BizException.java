/*
 * Checked exception that carries only a message, which callers must catch or declare.
 */
package cn.torvalor.utils;

public class BizException extends Exception{

	private static final long serialVersionUID = 1L;

	public BizException(String message) {
		super(message);
	}
}
