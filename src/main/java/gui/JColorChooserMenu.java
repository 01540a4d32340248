/*
 * A menu item that, on click, opens a modal color chooser preset to the listener's current color,
 * and passes the color picked with OK back to the listener. The dialog and chooser are built on
 * the first click and reused after that, so a title given to setTitle reaches the dialog only if
 * it is set before that first click.
 */
package gui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JMenuItem;

/**
 * メニュー上で色を選択できるメニュー.<br>
 * 実際にはJMenuItemを継承している.
 */
public class JColorChooserMenu extends JMenuItem {
	private ColorListener m_colorListener;
	private String m_title = "";
	private JDialog m_dialog;
	private JColorChooser m_colorChooser;

	/**
	 * 色選択におけるリスナ.
	 */
	public interface ColorListener {
		/**
		 * 選択されている色を返す.
		 * @return 色
		 */
		public Color getInitialColor();

		/**
		 * 色が選択された際に呼ばれる.
		 * @param color 選択された色
		 */
		public void colorChoosed(Color color);
	}

	/**
	 * コンストラクタ.
	 * @param text メニューの名前
	 * @param listener リスナ
	 */
	public JColorChooserMenu(String text, ColorListener listener) {
		super(text);
		m_colorListener = listener;

		// Each click reloads the chooser from the listener before showing it, so a color left over
		// from a cancelled session is not shown again.
		this.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// ダイアログ作成
				if (m_dialog == null)
					initDialog();

				// 色の取得
				m_colorChooser.setColor(m_colorListener.getInitialColor());

				// 表示
				m_dialog.setVisible(true);
			}
		});
	}

	/**
	 * ダイアログ作成.
	 */
	private void initDialog() {
		m_colorChooser = new JColorChooser();

		// The dialog is modal, so setVisible blocks until OK or Cancel; the cancel listener is
		// null, so cancelling reports nothing.
		m_dialog = JColorChooser.createDialog(this,
			m_title,
			true,
			m_colorChooser,
			new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Color c = m_colorChooser.getColor();
					// Only a non-null color is passed on to the listener.
					if (c != null)
						m_colorListener.colorChoosed(c);
				}
			},
			null
		);
	}

	/**
	 * ダイアログのタイトルを返す.
	 * @return タイトル
	 */
	public String getTitle() {
		return m_title;
	}

	/**
	 * ダイアログのタイトルを設定する.
	 * @param title タイトル
	 */
	public void setTitle(String title) {
		m_title = title;
	}
}
