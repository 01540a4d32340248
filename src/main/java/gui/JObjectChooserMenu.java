package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * 任意のオブジェクトを選択できるメニュー.
 */
public class JObjectChooserMenu<E> extends JMenu implements ActionListener {
	private ObjectSelectionListener<E> m_listener;
	private List<JObjectRadioBoxMenuItem<E>> m_menus;
	private ButtonGroup m_buttonGroup;

	/**
	 * オブジェクトを付加したラジオボックスメニュー.
	 * @param <E> 任意のオブジェクトクラス
	 */
	public static class JObjectRadioBoxMenuItem<E> extends JRadioButtonMenuItem {
		private E m_object;

		/**
		 * コンストラクタ.
		 *
		 * @param label メニューの表記
		 * @param obj 任意のオブジェクト
		 */
		public JObjectRadioBoxMenuItem(String label, E obj) {
			super(label);
			m_object = obj;
		}

		/**
		 * オブジェクトを返す.
		 * @return オブジェクト
		 */
		public E getObject() {
			return m_object;
		}
	}

	/**
	 * オブジェクト選択のリスナ.
	 * @param <E> 任意のオブジェクトクラス
	 */
	public interface ObjectSelectionListener<E> {
		/**
		 * オブジェクトが選択された際に呼ばれる.
		 * @param object 任意のオブジェクト
		 */
		public void objectSelected(E object);

		/**
		 * 現在選択されているオブジェクトを返す.
		 * @return 任意のオブジェクト
		 */
		public E getCurrentObject();
	}

	/**
	 * コンストラクタ.
	 * @param text メニューの名前
	 * @param labels メニューの表記
	 * @param objs オブジェクト
	 * @param listener リスナ
	 */
	public JObjectChooserMenu(String text, String[] labels, E[] objs, ObjectSelectionListener<E> listener) {
		this(text, labels, objs, listener, new ButtonGroup());
	}

	/**
	 * コンストラクタ.<br>
	 * ボタングループの指定が可能.
	 * @param text メニューの名前
	 * @param labels メニューの表記
	 * @param objs オブジェクト
	 * @param listener リスナ
	 * @param buttonGroup ボタングループ
	 */
	public JObjectChooserMenu(String text, String[] labels, E[] objs, ObjectSelectionListener<E> listener, ButtonGroup buttonGroup) {
		super(text);
		// A shared group lets several menus keep one radio selection across all of them.
		m_buttonGroup = buttonGroup;
		m_listener = listener;
		setSubMenu(labels, objs);
		addMenuListener();
	}

	/**
	 * メニュー作成.
	 * @param labels メニューの表記
	 * @param objs オブジェクト
	 */
	public void setSubMenu(String[] labels, E[] objs) {
		// Rebuilds the items from scratch; labels and objs are read by the same index, so objs
		// must be at least as long as labels.
		removeAll();
		m_menus = new LinkedList<>();
		for (int i = 0; i < labels.length; i++) {
			JObjectRadioBoxMenuItem<E> menu = new JObjectRadioBoxMenuItem<E>(labels[i], objs[i]);
			m_menus.add(menu);
			menu.addActionListener(this);
			this.add(menu);
			// Old items are not removed from the group, so a shared or reused group still holds
			// the items built earlier.
			m_buttonGroup.add(menu);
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
				// A null current object disables every item, which marks that there is nothing to
				// choose from.
				E o = m_listener.getCurrentObject();
				if (o != null) {
					// 有効化
					setSubMenuEnabled(true);

					// 選択
					for (JObjectRadioBoxMenuItem<E> menu : m_menus) {
						// equals is called on the item's object, so a null object in objs throws
						// here when the menu opens.
						if (menu.getObject().equals(o)) {
							menu.setSelected(true);
							break;
						}
					}
				} else {
					// 無効化
					setSubMenuEnabled(false);
				}
			}
		});
	}

	/**
	 * Only this class's items use this listener, so the source is always one of them.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		@SuppressWarnings("unchecked")
		JObjectRadioBoxMenuItem<E> menu = (JObjectRadioBoxMenuItem<E>) e.getSource();
		m_listener.objectSelected(menu.getObject());
	}

	/**
	 * メニューを選択可能状態にするかどうか設定する.
	 * @param enabled 状態
	 */
	public void setSubMenuEnabled(boolean enabled) {
		for (JObjectRadioBoxMenuItem<E> menu : m_menus) {
			menu.setEnabled(enabled);
		}
	}
}
