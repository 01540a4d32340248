package evvedex;

/**
 * あのがっきのいろんなステータスを保持するControllerに共通して使われるメソッドを定義したインターフェース
 */
public interface Controller {
	
	/** コントローラーの名前を返します */
	public String getName();
	
	/** コントローラーの短縮名を返します */
	public String getShortName();

	
	/** このコントローラの現在の値を返します。そのまま文字列に表示するのに使います */
	public String getCurrentValue();
	/** このコントローラの値をひとつあげます */
	public void up();
	/** このコントローラの値をひとつさげます */
	public void down();
	
	/** このコントローラの現在の状態を数値化して返します */
	public int getCurrentIntValue();
	/** このコントローラの状態をint値からセットします。 */
	public void setIntValue(int value);

}
