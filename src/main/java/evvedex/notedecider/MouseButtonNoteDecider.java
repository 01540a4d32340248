package evvedex.notedecider;

import evvedex.ClickArea;
import evvedex.event.EventConsumer;
import evvedex.event.EventSource;

import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

// MouseButtonを押したNoteの決定とか．
// マウス位置に対して、鳴らす音を決める
// MouseButtonNoteDeciderはKeyTypeNoteDeciderだったりArrowTypeNoteDeciderだったりする
// MouseButtonNoteDeciderはそのGUI情報も保持する．
public interface MouseButtonNoteDecider extends EventConsumer, EventSource {
	
	/**
	 * GUIのセットアップ「だけ」行う．GUIサイズが変更されたときに実行される．
	 */
	public ClickArea[] updateClickArea(Dimension2D componentSize);
	
	
	/**
	 * マウスのクリック位置から音を決める。鍵盤の明るさ等の情報を返す。
	 * @param mousePoint
	 * @return 鍵盤情報．鍵盤の範囲外のときはnull
	 */
	public Note decideNote(Point2D mousePoint);
	
	/**
	 * マウスのクリック位置から音を決める。鍵盤の明るさ等の情報を返す。
	 * @param mousePoint
	 * @return 鍵盤情報．鍵盤の範囲外のときはnull
	 */
	public MouseButtonNote decideMouseButtonNote(Point2D mousePoint);

	/**
	 * 音から右キーの音（高い音）を知る
	 */
	public int getRightNote(int note);
	
	/**
	 * 音から左キーの音（低い音）を知る
	 */
	public int getLeftNote(int note);
	
	/**
	 * 一番高い音と一番低い音の差を知る reutnr maxnote - minnote がやっている事
	 * @return
	 */
	public int getDiffMinNoteAndMaxNote();
	
	/**
	 * そのNoteの中心点を知る
	 * @param note
	 * @return
	 */
	public Point2D getPointFrom(Note note);
	
	/**
	 * そのNoteの長方形を知る
	 * @param note
	 * @return
	 */
	public Rectangle getKeyRectangleFrom(Note note);
}
