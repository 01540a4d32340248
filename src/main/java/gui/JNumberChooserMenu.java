/*
 * A submenu of radio items, one per given integer, grouped so at most one shows as selected. Each
 * time the menu opens, the listener is asked for the current number: Integer.MIN_VALUE disables
 * every item, any other value enables them and marks the matching item. Clicking an item reports
 * its number through actionPerformed.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * 数値を選択できるメニュー.
 */
public class JNumberChooserMenu extends JMenu implements ActionListener {
	private NumberListener m_numberListener;
	private JNumberRadioBoxMenuItem[] m_menus;

	/**
	 * 数値を付加したラジオボックスメニュー.
	 */
	private class JNumberRadioBoxMenuItem extends JRadioButtonMenuItem {
		private int m_number;

		/**
		 * コンストラクタ.
		 * @param number 数値
		 */
		public JNumberRadioBoxMenuItem(int number) {
			super(Integer.toString(number));
			m_number = number;
		}

		/**
		 * 数値を返す.
		 * @return 数値
		 */
		public int getNumber() {
			return m_number;
		}
	}

	/**
	 * 数値選択のリスナ.
	 */
	public interface NumberListener {
		/**
		 * 数値が選択された際に呼ばれる.
		 * @param number 数値
		 */
		public void numberSelected(int number);

		/**
		 * 現在選択されている数値を返す.
		 * @return 数値
		 */
		public int getCurrentNumber();
	}

	/**
	 * コンストラクタ.
	 * @param text メニューの名前
	 * @param numbers 数値選択範囲
	 * @param numberListener リスナ
	 */
	public JNumberChooserMenu(String text, int[] numbers, NumberListener numberListener) {
		super(text);
		m_numberListener = numberListener;

		makeSubMenu(numbers);
		addMenuListener();
	}

	/**
	 * メニュー作成.
	 * @param numbers 数値選択範囲
	 */
	private void makeSubMenu(int[] numbers) {
		ButtonGroup bg = new ButtonGroup();
		// Items follow the order of the numbers array; an empty array yields an empty submenu.
		m_menus = new JNumberRadioBoxMenuItem[numbers.length];
		for (int i = 0; i < numbers.length; i++) {
			m_menus[i] = new JNumberRadioBoxMenuItem(numbers[i]);
			m_menus[i].addActionListener(this);
			this.add(m_menus[i]);
			// The shared group keeps only one item selected at a time, so marking one item clears
			// the others.
			bg.add(m_menus[i]);
		}
	}

	/**
	 * リスナ追加.
	 */
	private void addMenuListener() {
		this.addMenuListener(new MenuListener() {
			@Override
			public void menuCanceled(MenuEvent e) {}

			@Override
			public void menuDeselected(MenuEvent e) {}

			@Override
			public void menuSelected(MenuEvent e) {
				int n = m_numberListener.getCurrentNumber();
				// Integer.MIN_VALUE means there is no current number. For example, with numbers
				// {1, 5, 10} and a current value of 5, all items are enabled and the second is
				// marked; with a value of 7, all are enabled and the previous mark stays.
				if (n != Integer.MIN_VALUE) {
					// 有効化
					setAllMenuEnabled(true);

					// 選択
					for (JNumberRadioBoxMenuItem menu : m_menus) {
						if (menu.getNumber() == n) {
							menu.setSelected(true);
							// With duplicate numbers, only the first matching item is marked.
							break;
						}
					}
				} else {
					// 無効化
					setAllMenuEnabled(false);
				}
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The cast relies on this listener being added only to the items created in makeSubMenu.
		JNumberRadioBoxMenuItem menu = (JNumberRadioBoxMenuItem) e.getSource();
		m_numberListener.numberSelected(menu.getNumber());
	}

	/**
	 * 全てのメニューを選択可能状態にするかどうかを設定する.
	 * @param enabled 状態
	 */
	private void setAllMenuEnabled(boolean enabled) {
		for (JNumberRadioBoxMenuItem menu : m_menus) {
			menu.setEnabled(enabled);
		}
	}
}
