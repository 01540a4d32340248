package midi;

/**
 * プログラムナンバー(音色)とその名前.
 */
public class ProgramNumber {
	private int m_number;
	private String m_name;

	/**
	 * コンストラクタ.
	 * @param number プログラムナンバー(0～127)
	 * @param name 音色の名前
	 */
	public ProgramNumber(int number, String name) {
		m_number = number;
		m_name = name;
	}

	/**
	 * プログラムナンバーを返す.
	 * @return プログラムナンバー
	 */
	public int getNumber() {
		return m_number;
	}

	/**
	 * メニューの表記. 番号と音色の名前.
	 */
	@Override
	public String toString() {
		return m_number + ": " + m_name;
	}

	/**
	 * 名前は比べず、番号が同じなら等しい.
	 */
	@Override
	public boolean equals(Object obj) {
		// Two entries with the same number but different names are equal, so a menu built from
		// either one matches the current program.
		return obj instanceof ProgramNumber && ((ProgramNumber) obj).m_number == m_number;
	}

	/**
	 * Returns the number itself, which keeps hashing consistent with equals because equals ignores
	 * the name.
	 */
	@Override
	public int hashCode() {
		return m_number;
	}
}
