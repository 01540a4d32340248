/*
 * Shows error text in a modal dialog with no parent window, each string on its own line.
 */
package gui;

import javax.swing.JOptionPane;

/**
 * ユーザーに通知する.
 */
public class Notifier {
	private Notifier() {}

	/**
	 * エラー表示.
	 * @param errors エラー文
	 */
	public static void error(String... errors) {
		JOptionPane.showMessageDialog(null, errors, "エラー", JOptionPane.ERROR_MESSAGE);
	}
}
