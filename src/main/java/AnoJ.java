/*
 * Starts the keyboard-capable player. run builds an animation runner, an effect manager and one
 * EvveDex instance, then builds a popup menu and a control panel, places them in a frame and
 * starts the animation. Menu items are anonymous listeners that read or write state on m_evvedex:
 * its effect manager, its playing manager or its current mouse-button note decider. The ateburi
 * checkbox loads a notes or MIDI file through EvveDex, and the outcome decides whether the MIDI
 * track, channel and quantize submenus are filled or blanked. Sound output and MIDI input device
 * choices both go through InfoOption, which lists MidiSystem devices filtered by receiver or
 * transmitter support, behind a leading "none" entry.
 */
import evvedex.EvveDex;
import evvedex.EvveDexAnimationRunner;
import evvedex.EffectManager;
import evvedex.PlayingManager;
import evvedex.effect.EffectGenerator;
import evvedex.gui.ControllPanel;
import evvedex.gui.ProgramNumberMenu;
import evvedex.midimessagedecider.ModulationChangeMidiMessageDecider;
import evvedex.midimessagedecider.PitchBendMidiMessageDecider.NoPitchBend;
import evvedex.midimessagedecider.PitchBendMidiMessageDecider.NormalPitchBend;
import evvedex.midimessagedecider.PitchBendMidiMessageDecider.PortamentPitchBend;
import evvedex.notedecider.AteburiFileFormatException;
import evvedex.notedecider.AteburiNoteDecider;
import evvedex.notedecider.MidiAteburiNoteDecider;
import evvedex.notedecider.MidiChannelInfo;
import evvedex.notedecider.MidiTrackInfo;
import evvedex.notedecider.WhiteAndBlackKeyStyleNoteDecider;
import evvedex.notedecider.WhiteKeyTypeNoteDecider;

import gui.JColorChooserMenu;
import gui.JNumberChooserMenu;
import gui.JObjectChooserMenu;
import gui.JObjectChooserMenu.ObjectSelectionListener;
import gui.Notifier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiDevice.Info;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * キーボード対応版のAnoGakkiの起動クラスです。
 *
 */
public class AnoJ {

    /** あのがっきのインスタンスです。 */
    private EvveDex m_evvedex;

    /**
     * Owns both the playing-panel animation runner and the effect animation runner. run starts it
     * asynchronously, and both the window close handler and the exit item cancel it.
     */
    private EvveDexAnimationRunner m_runner;

    /** このアプリケーションのフレームです。 */
    private JFrame m_frame;

    /** コントロールパネルです。 */
    private ControllPanel m_controllPanel;

    /**
     * Popup menu built once in run. The playing panel's mouse listener shows it, and the control
     * panel also receives it.
     */
    private JPopupMenu m_menu;

    /**
     * Created on the first ateburi file selection and reused afterwards, so the chooser keeps its
     * current directory between openings.
     */
    private JFileChooser m_fileChooser;

    /**
     * Track submenu. makeAteburiMenu creates it with a single placeholder entry,
     * updateTrackAndChannelMenu refills it, and disableMidiFileMenu resets it.
     */
    private JObjectChooserMenu<Integer> m_trackMenu;

    /**
     * Channel submenu for the selected track. Its values are zero-based channel numbers, while its
     * labels are one-based.
     */
    private JObjectChooserMenu<Integer> m_channelMenu;

    /**
     * Quantize submenu offering 16, 32 and 64. It is filled only while a MidiAteburiNoteDecider is
     * the current decider.
     */
    private JObjectChooserMenu<Integer> m_polyphonicResolutionMenu;

    /**
     * アプリケーションのエントリーポイントです。
     * @param args 引数
     */
    public static void main(final String[] args) {
        // run returns once the animation has been started asynchronously.
        new AnoJ().run();
    }

    /**
     * アプリケーションの実体です。
     */
    @SuppressWarnings("boxing")
    public void run() {
        // The runner must exist first, because the effect manager, the EvveDex instance and the
        // frame all take runners or components from it.
        m_runner = new EvveDexAnimationRunner();
        // Effects draw on the effect runner's component, and makeFrame later installs that same
        // component as the frame's glass pane.
        EffectManager effectManager = new EffectManager(m_runner.getEffectAnimationRunner(), m_runner.getEffectAnimationRunner().getComponent());
        // Both press and release check isPopupTrigger, because platforms differ in which of the
        // two events is the popup trigger. The listener reads m_menu only when an event arrives,
        // which is after run has assigned it below.
        m_runner.getPlayingPanelAnimationRunner().getJPanel().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent e) {
                if(e.isPopupTrigger()) {
                    m_menu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
            @Override
            public void mouseReleased(final MouseEvent e) {
                if(e.isPopupTrigger()) {
                    m_menu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
        // EvveDex must be created and initialised before makeMenu(), because the menu builders
        // read its controllers, effect manager and playing manager while building items.
        m_evvedex = new EvveDex(effectManager, m_runner.getPlayingPanelAnimationRunner(), m_runner.getPlayingPanelAnimationRunner().getJPanel());
        m_evvedex.init();

        m_menu = makeMenu();
        // The control panel is built from the initialised EvveDex and then handed the finished
        // menu.
        m_controllPanel = new ControllPanel(m_evvedex);
        m_controllPanel.setMenu(m_menu);
        m_frame = makeFrame(effectManager, m_controllPanel);

        // Hands the frame's root pane to the runner before the frame is shown.
        m_runner.setRootComponent(m_frame.getRootPane());

        m_frame.setVisible(true);

        // The animation starts only after the frame is visible. Because it runs asynchronously,
        // run returns right away.
        m_runner.runAsynchronous();
    }

    private JFrame makeFrame(final EffectManager effectManager, final ControllPanel controllPanel) {
        JFrame frame = new JFrame();
        // The preferred size is set before pack, so pack sizes the window around an 800 by 300
        // playing area plus the control panel's preferred width.
        m_runner.getPlayingPanelAnimationRunner().getJPanel().setPreferredSize(new Dimension(800, 300));
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(m_runner.getPlayingPanelAnimationRunner().getJPanel(), BorderLayout.CENTER);
        frame.getContentPane().add(controllPanel, BorderLayout.WEST);
        // The effect component becomes the glass pane and is drawn over both panels.
        // setOpaque(false) keeps the panels underneath visible, and setVisible(true) is needed
        // because Swing paints a glass pane only while it is visible.
        frame.setGlassPane(effectManager.getComponent());
        effectManager.getComponent().setOpaque(false);
        effectManager.getComponent().setVisible(true);
        frame.pack();
        
        // JFrame runs window listeners before applying EXIT_ON_CLOSE, so windowClosing below
        // cancels the runner before the process ends.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                m_runner.cancel();
            }
        });

        return frame;
    }

    /**
     * Builds the top-level popup menu, with items shown in the order they are added. The submenu
     * builders read m_evvedex, so it must already be initialised. makeAteburiMenu assigns the
     * three MIDI submenu fields, and toggleAteburiMode later depends on them.
     */
    private JPopupMenu makeMenu() {
        JPopupMenu menu = new JPopupMenu();

        JMenuItem help = new JMenuItem("ヘルプ...");
        help.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                showHelp();
            }
        });
        menu.add(help);
        
        JMenuItem selectDevice = new JMenuItem("サウンドデバイス選択...");
        selectDevice.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                selectSoundDevice();
            }
        });
        menu.add(selectDevice);
        
        // The checkbox flips its own state before the listener runs. toggleAteburiMode then
        // overwrites that state so it shows whether a file was actually loaded.
        JCheckBoxMenuItem ateburi = new JCheckBoxMenuItem("あてぶりモード");
        ateburi.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                JCheckBoxMenuItem menu = (JCheckBoxMenuItem)e.getSource();
                toggleAteburiMode(menu);
            }
        });
        menu.add(ateburi);
        
        menu.add(makeAteburiMenu());
        menu.add(makeDisplayMenu());
        menu.add(makeSoundMenu());
        menu.add(makePlayingOptionMenu());

        menu.add(makeMidiInMenu());

        menu.addSeparator();
        
        JMenuItem reset = new JMenuItem("リセット");
        reset.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                m_evvedex.reset();
                // Returns keyboard focus to the playing component after the menu closes, so the
                // key controls listed in the help keep working.
                m_evvedex.getComponent().requestFocusInWindow();
            }
        });
        menu.add(reset);

        JMenuItem back = new JMenuItem("あてぶりを一行戻す");
        back.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Only an ateburi note decider has a position to step back. With any other decider
                // the item does nothing.
                if(m_evvedex.getMouseButtonNoteDecider() instanceof AteburiNoteDecider) {
                    ((AteburiNoteDecider)m_evvedex.getMouseButtonNoteDecider()).backToLineStart();
                }
            }
        });
        menu.add(back);
        
        menu.addSeparator();

        JMenuItem exit = new JMenuItem("終了");
        exit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Shutdown runs in this order: stop the animation first, then release EvveDex,
                // then the window, then end the process.
                m_runner.cancel();
                m_evvedex.destroy();
                m_frame.dispose();
                System.exit(0);
            }
        });
        menu.add(exit);
        return menu;
    }
    
    /**
     * Groups the pitch bend, modulation and keyboard style options.
     */
    @SuppressWarnings("boxing")
    private JMenu makePlayingOptionMenu() {
        JMenu menu = new JMenu("演奏設定変更");
        menu.add(makePitchBendMenu());

        JCheckBoxMenuItem modulation = new JCheckBoxMenuItem("モジュレーション(縦方向のドラッグ)");
        // Starts checked. Unchecking sets the modulation decider to null, and checking again
        // installs a fresh ModulationChangeMidiMessageDecider.
        modulation.setSelected(true);
        modulation.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                JCheckBoxMenuItem m = (JCheckBoxMenuItem)e.getSource();
                if(m.getState()) {
                    m_evvedex.setModulationChangeMidiMessageDecider(new ModulationChangeMidiMessageDecider(m_evvedex));
                }else{
                    m_evvedex.setModulationChangeMidiMessageDecider(null);
                }
            }
        });
        menu.add(modulation);
        
        menu.add(makeKeyboardStyleOptionMenu());
        
        return menu;
    }

    @SuppressWarnings("synthetic-access")
    private JMenu makePitchBendMenu() {
        // The entries use decider class names as their values. getCurrentObject returns the class
        // name of the decider EvveDex holds, so the entry with an equal name is treated as
        // current.
        return new JObjectChooserMenu<String>("ピッチベンド(横方向のドラッグ)",
                new String[] { "無効(グリッサンド)", "有効", "ポルタメント" },
                new String[] { NoPitchBend.class.getName(), NormalPitchBend.class.getName(),
                        PortamentPitchBend.class.getName() },
                new ObjectSelectionListener<String>() {

                    @Override
                    public String getCurrentObject() {
                        return m_evvedex.getPitchBendMidiMessageDecider().getClass().getName();
                    }

                    @Override
                    public void objectSelected(final String obj) {
                        selectPitchBendMidiMessageDecider(obj);
                    }

                });
    }

    /**
     * Maps a class name back to a new decider instance. A name that matches none of the three
     * classes leaves the current decider unchanged. Each call creates a fresh instance, so picking
     * the portamento entry twice installs two PortamentPitchBend objects in turn.
     */
    private void selectPitchBendMidiMessageDecider(final String className) {
        if(NoPitchBend.class.getName().equals(className)) {
            m_evvedex.setPitchBendMidiMessageDecider(new NoPitchBend(m_evvedex));
        }else if(NormalPitchBend.class.getName().equals(className)) {
            m_evvedex.setPitchBendMidiMessageDecider(new NormalPitchBend(m_evvedex));
        }else if(PortamentPitchBend.class.getName().equals(className)) {
            m_evvedex.setPitchBendMidiMessageDecider(new PortamentPitchBend(m_evvedex));
        }
    }

    @SuppressWarnings("boxing")
    private JMenu makeDisplayMenu() {
        JMenu menu = new JMenu("表示設定変更");

        JColorChooserMenu color = new JColorChooserMenu("エフェクトの色...", new JColorChooserMenu.ColorListener() {

            @Override
            public void colorChoosed(final Color color) {
                m_evvedex.getEffectManager().setEffectColor(color);
            }

            @Override
            public Color getInitialColor() {
                return m_evvedex.getEffectManager().getEffectColor();
            }

        });
        menu.add(color);
        
        // Offers a fixed list of stroke widths. The current width is read back from the effect
        // manager whenever the menu asks for it.
        JNumberChooserMenu strokeWidth = new JNumberChooserMenu("エフェクトの線の太さ", new int[] {1, 2, 3, 4, 5, 6, 8, 10, 15, 20, 25, 30, 40, 50}, new JNumberChooserMenu.NumberListener() {
            
            @Override
            public int getCurrentNumber() {
                return m_evvedex.getEffectManager().getEffectStrokeWidth();
            }

            @Override
            public void numberSelected(final int number) {
                m_evvedex.getEffectManager().setEffectStrokeWidth(number);
            }
        });
        menu.add(strokeWidth);
        
        menu.add(makeEffectShapeMenu());

        // After the background changes, initAnimation is rerun on the playing manager and the
        // control panel gets the same color, so the two panels match.
        JColorChooserMenu backgroundColor = new JColorChooserMenu("背景色...", new JColorChooserMenu.ColorListener() {

            @Override
            public void colorChoosed(final Color color) {
                m_evvedex.setBackGroundColor(color);
                m_evvedex.getPlayingManager().initAnimation();
                m_controllPanel.setBackground(color);
            }

            @Override
            public Color getInitialColor() {
                return m_evvedex.getBackGroundColor();
            }

        });
        menu.add(backgroundColor);
        
        JColorChooserMenu gridColor = new JColorChooserMenu("目印線の色...", new JColorChooserMenu.ColorListener() {

            @Override
            public void colorChoosed(final Color color) {
                m_evvedex.setGridColor(color);
                // Changing the grid color also reruns initAnimation on the playing manager.
                m_evvedex.getPlayingManager().initAnimation();
            }

            @Override
            public Color getInitialColor() {
                return m_evvedex.getGridColor();
            }

        });
        menu.add(gridColor);
        

        // Starts checked because makeFrame has already added the control panel.
        final JCheckBoxMenuItem controlPanel = new JCheckBoxMenuItem("コントロールパネル表示");
        controlPanel.setSelected(true);
        controlPanel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                JCheckBoxMenuItem m = (JCheckBoxMenuItem)e.getSource();

                // The frame size is captured before the panel is added or removed, then set as the
                // preferred size before pack. The window therefore keeps its outer size, and the
                // center playing panel takes up or gives back the panel's width. Without this
                // step, pack would resize the whole window.
                Dimension size = m_frame.getSize();
                if(m.getState()) {
                    m_frame.getContentPane().add(m_controllPanel, BorderLayout.WEST);
                }else{
                    m_frame.getContentPane().remove(m_controllPanel);
                }
                m_frame.setPreferredSize(size);
                m_frame.pack();
            }
        });
        menu.add(controlPanel);
        
        JColorChooserMenu controlColor = new JColorChooserMenu("コントロールパネルの色...", new JColorChooserMenu.ColorListener() {

            @Override
            public void colorChoosed(final Color color) {
                m_controllPanel.setColor(color);
            }

            @Override
            public Color getInitialColor() {
                return m_controllPanel.getColor();
            }

        });
        menu.add(controlColor);        
        
        JCheckBoxMenuItem highlight = new JCheckBoxMenuItem("鍵盤のハイライト表示");
        // Starts unchecked. The checkbox state is passed straight to the effect player's
        // click-area highlight.
        highlight.setSelected(false);
        highlight.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                JCheckBoxMenuItem m = (JCheckBoxMenuItem)e.getSource();
                m_evvedex.getEffectManager().getEffectPlayer().setHilightClickArea(m.getState());
            }
        });
        menu.add(highlight);

        // Each value is 1000 divided by its label, truncated: 15 gives 66, 60 gives 16 and 90
        // gives 11. The chosen value goes to setUpdatePeriod, and getCurrentObject reads the
        // period back so the matching entry shows as current.
        JObjectChooserMenu<Integer> fps = new JObjectChooserMenu<Integer>("FPS(エフェクトのなめらかさ)", new String[] {"10", "15", "30", "60", "90"} ,
                new Integer[]{100,66, 33, 16, 11},
                new ObjectSelectionListener<Integer>() {

                    @SuppressWarnings("boxing")
                    @Override
                    public Integer getCurrentObject() {
                        return m_runner.getPlayingPanelAnimationRunner().getUpdatePeriod();
                    }

                    @Override
                    public void objectSelected(final Integer obj) {
                        m_runner.getPlayingPanelAnimationRunner().setUpdatePeriod(obj);
                    }

                });
        menu.add(fps);
        
        return menu;
    }

    /**
     * エフェクトの選択アクションをします。
     *
     */
    private class SelectEffectAction implements ActionListener {
        /**
         * Effect index passed to the effect controller's setIntValue when the action fires.
         */
        private int m_index;

        /**
         * 選択アクションを作成します。
         * 
         * @param index エフェクトの種類
         */
        public SelectEffectAction(final int index) {
            m_index = index;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            m_evvedex.getControllers().getEffectController().setIntValue(m_index);
        }
    }

    /**
     * Builds parallel arrays where labels[i] is the name of egs[i]. The chooser shows generator
     * names and hands the generator object itself to the effect manager.
     */
    @SuppressWarnings({"boxing", "synthetic-access"})
    private JMenu makeEffectShapeMenu() {
        EffectGenerator[] egs = m_evvedex.getControllers().getEffectController().getEffectGenerators();
        String[] labels = new String[egs.length];
        for(int i = 0; i < egs.length; i++) {
            labels[i] = egs[i].getName();
        }
    
        
        JObjectChooserMenu<EffectGenerator> e = new JObjectChooserMenu<EffectGenerator>("エフェクトの図形", labels, egs, new JObjectChooserMenu.ObjectSelectionListener<EffectGenerator>() {
            @Override
            public EffectGenerator getCurrentObject() {
                return m_evvedex.getEffectManager().getEffectGenerator();
            }
            
            @Override
            public void objectSelected(EffectGenerator obj) {
                m_evvedex.getEffectManager().setEffectGenerator(obj);
            }
        });
        return e;
    }

    @SuppressWarnings("boxing")
    private JMenu makeSoundMenu() {
        JMenu menu = new JMenu("サウンド設定変更");
        menu.add(new ProgramNumberMenu(m_evvedex));
        JNumberChooserMenu channel = new JNumberChooserMenu("チャンネル番号", new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16
        }, new JNumberChooserMenu.NumberListener() {
            @Override
            public void numberSelected(final int number) {
                // The menu shows channels 1 to 16, while the playing manager stores 0 to 15.
                // Choosing 10 sets channel 9, and getCurrentNumber adds 1 back so channel 9 shows
                // as 10.
                m_evvedex.getPlayingManager().setChannelNumber(number - 1);
            }
            
            @Override
            public int getCurrentNumber() {
                return m_evvedex.getPlayingManager().getChannelNumber() + 1;
            }
        });
        menu.add(channel);
        return menu;
    }
    
    private JMenu makeKeyboardStyleOptionMenu() {
        JMenu menu = new JMenu("鍵盤形式");

        // The ButtonGroup makes the two key styles mutually exclusive. The key-count submenu sits
        // outside the group.
        ButtonGroup bg = new ButtonGroup();
        
        menu.add(makeNumberOfKeyMenu());

        JRadioButtonMenuItem halfTone = new JRadioButtonMenuItem("白鍵と黒鍵");
        halfTone.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // The new decider is installed as the default before normalMode is called, so
                // normalMode runs with it already in place.
                m_evvedex.setDefaultMouseButtonNoteDecider(new WhiteAndBlackKeyStyleNoteDecider(m_evvedex));
                m_evvedex.normalMode();
            }
        });
        menu.add(halfTone);
        bg.add(halfTone);
        // setSelected only marks the item and does not fire the action listener, so no decider is
        // created at startup.
        halfTone.setSelected(true);
        
        JRadioButtonMenuItem wholeTone = new JRadioButtonMenuItem("白鍵のみ");
        wholeTone.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                m_evvedex.setDefaultMouseButtonNoteDecider(new WhiteKeyTypeNoteDecider(m_evvedex));
                m_evvedex.normalMode();
            }
        });
        menu.add(wholeTone);
        bg.add(wholeTone);

        return menu;
    }

    private JNumberChooserMenu makeNumberOfKeyMenu() {
        JNumberChooserMenu numOfKeyMenu = new JNumberChooserMenu("鍵盤数",
                new int[] { 18, 25, 37, 49, 61, 88 },
                new JNumberChooserMenu.NumberListener() {

                    @SuppressWarnings("synthetic-access")
                    public void numberSelected(final int number) {
                        // The key count applies only to WhiteAndBlackKeyStyleNoteDecider, and the
                        // choice is ignored for any other decider. After setNumberOfKey, the same
                        // decider is passed back to setMouseButtonNoteDecider, so whatever EvveDex
                        // does when a decider is set runs again with the new count.
                        if (m_evvedex.getMouseButtonNoteDecider() instanceof WhiteAndBlackKeyStyleNoteDecider) {
                            WhiteAndBlackKeyStyleNoteDecider w 
                                = (WhiteAndBlackKeyStyleNoteDecider)m_evvedex.getMouseButtonNoteDecider();
                            w.setNumberOfKey(number);
                            m_evvedex.setMouseButtonNoteDecider(m_evvedex.getMouseButtonNoteDecider());
                        }
                    }

                    @SuppressWarnings("synthetic-access")
                    public int getCurrentNumber() {
                        if (m_evvedex.getMouseButtonNoteDecider() instanceof WhiteAndBlackKeyStyleNoteDecider) {
                            WhiteAndBlackKeyStyleNoteDecider w 
                                = (WhiteAndBlackKeyStyleNoteDecider)m_evvedex.getMouseButtonNoteDecider();
                            return w.getNumberOfKey();
                        }else{
                            // Integer.MIN_VALUE matches none of the offered counts from 18 to 88,
                            // so no entry is marked current.
                            return Integer.MIN_VALUE;
                        }
                    }

                });
        return numOfKeyMenu;
    }
    
    /**
     * あてぶり入力モードに設定します。
     * @param notesFile あてぶり入力ファイル
     * @throws IOException あてぶり入力ファイル読み込みエラー
     * @throws AteburiFileFormatException あてぶり入力ファイルフォーマットエラー
     * @throws InvalidMidiDataException MIDIファイルフォーマットエラー
     */
    public void notesFileMode(final File notesFile)
            throws IOException, AteburiFileFormatException, InvalidMidiDataException {
        // Lets all three exception types from ateburiMode reach the caller. toggleAteburiMode
        // catches each one separately.
        m_evvedex.ateburiMode(notesFile);
    }

    /**
     * 通常入力モードに設定します。
     */
    public void normalMode() {
        m_evvedex.normalMode();
    }

    private void showHelp() {
        String[] help = new String[] {
                "マウスクリック: 音を出す",
                "z, s, x, d, c, v, ..., /: 音を出す",
                "Up, Down: オクターブを変える",
                "Left, Right: ピッチ(調)を変える",
                "Shift+Up, Shift+Down, ベロシティ(音の強さ)を変える",
                "Shift+Left, Shift+Right: プログラムナンバー(音色)を変える",
                "Ctrl+Left, Crtl+Righ: ピッチベンドセンシビティ(ピッチベンドチェンジの感度)を変える",
                "0, 1, 2, 3, 4: 表示するエフェクトを変える(0:順番に変更, 1:円, 2:線, 3:三角, 4:四角)",
                "Esc: 音のリセット。あてぶりモードで次に出す音が最初に戻す。",
                "Back Space: あてぶりモードで次に出す音を一行分だけ戻す。",
                "Space: あてぶりモードの時、音を出す(マウスクリックの代わりに使える)",
                "　",
                "※オプションが有効なときに利用可能な操作",
                "上下方向にマウスドラッグ: モジュレーション(音に変化をつける)",
                "左右方向にマウスドラッグ: ピッチベンド(音程をなめらかに変える)",
        };
        // Passing a String array as the message makes the dialog show one element per line.
        JOptionPane.showMessageDialog(m_frame, help, "操作の説明", JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Checking the item opens a file chooser and tries to load the chosen file. Unchecking it
     * returns to normal mode. Either way, the checkbox ends up showing whether ateburi mode is now
     * active.
     */
    private void toggleAteburiMode(final JCheckBoxMenuItem menu) {
        if(menu.getState()) {
            if(m_fileChooser == null) {
                m_fileChooser = new JFileChooser();
            }
            // Cancelling or closing the dialog leaves the checkbox unchecked without changing the
            // current mode.
            int retValue = m_fileChooser.showOpenDialog(m_frame);
            if(retValue == JFileChooser.APPROVE_OPTION) {
                // menuState stays false unless notesFileMode returns normally. Any of the three
                // caught failures therefore unchecks the item after showing its error notice.
                boolean menuState = false;
                File file = m_fileChooser.getSelectedFile();
                try {
                    notesFileMode(file);
                    menuState = true;
                } catch (IOException e) {
                    Notifier.error("あてぶりファイルの読み込みに失敗しました。",
                            "ファイル: " + file.getAbsolutePath(),
                            "エラー: " + e.getMessage());
                } catch (AteburiFileFormatException e) {
                    Notifier.error("あてぶりファイルの読み込みに失敗しました。",
                            "ファイル: " + file.getAbsolutePath(),
                            "エラー: " + e.getMessage());
                } catch(InvalidMidiDataException e) {
                    Notifier.error("MIDIファイルの読み込みに失敗しました。",
                            "ファイル: " + file.getAbsolutePath(),
                            "エラー: " + e.getMessage());
                }
                menu.setState(menuState);
            }else{
                menu.setState(false);
            }
        }else{
            normalMode();
            menu.setState(false);
        }
        // Runs on every path, so the MIDI submenus always follow the final checkbox state. For
        // example, a failed load disables them.
        if(menu.getState()) {
            enableMidiFileMenu();
        }else{
            disableMidiFileMenu();
        }
    }

    private void updateTrackAndChannelMenu() {
        // Leaves the menus unchanged unless the current decider is a MidiAteburiNoteDecider that
        // reports track info.
        if(!(m_evvedex.getMouseButtonNoteDecider() instanceof MidiAteburiNoteDecider)) {
            return;
        }

        MidiAteburiNoteDecider ateburi = (MidiAteburiNoteDecider)m_evvedex.getMouseButtonNoteDecider();

        MidiTrackInfo[] tracks = ateburi.getMidiTrackInfoes();
        if(tracks == null) {
            return;
        }
        String[] labels = new String[tracks.length];
        Integer[] numbers = new Integer[tracks.length];
        for(int i = 0; i < tracks.length; i++) {
            MidiTrackInfo t = tracks[i];
            // Labels read as track number, a colon, then the track name. The values are the track
            // numbers.
            labels[i] = t.getTrackNumber() + ":" + t.getName();
            numbers[i] = t.getTrackNumber();
        }
        m_trackMenu.setSubMenu(labels, numbers);
        
        // Indexes the track array by the current track number, so this relies on track numbers
        // matching positions in getMidiTrackInfoes(). Channel labels are one-based, so channel 0
        // shows as 1.
        MidiChannelInfo[] channels = tracks[ateburi.getTrackNumber()].getChannelInfoes();
        labels = new String[channels.length];
        numbers = new Integer[channels.length];
        for(int i = 0; i < channels.length; i++) {
            MidiChannelInfo c = channels[i];
            labels[i] = Integer.toString(c.getChannelNumber() + 1);
            numbers[i] = c.getChannelNumber();
        }
        m_channelMenu.setSubMenu(labels, numbers);
    }

    /**
     * Single placeholder label, paired with the value 0, used whenever no MIDI file is loaded.
     */
    private static final String[] INVALID_TRACK_MENU = {"MIDIファイルを指定したときのみ利用できます"};
    
    /**
     * Replaces all three MIDI submenus with the placeholder entry.
     */
    private void disableMidiFileMenu() {
        m_trackMenu.setSubMenu(INVALID_TRACK_MENU, new Integer[]{0});
        m_channelMenu.setSubMenu(INVALID_TRACK_MENU, new Integer[]{0});
        m_polyphonicResolutionMenu.setSubMenu(INVALID_TRACK_MENU, new Integer[] {0});
    }

    /**
     * The track and channel lists come from the loaded file. The quantize choices are a fixed list
     * but are still added only for a MIDI decider, so a non-MIDI ateburi file leaves these
     * submenus as they were.
     */
    private void enableMidiFileMenu() {
        updateTrackAndChannelMenu();
        if(m_evvedex.getMouseButtonNoteDecider() instanceof MidiAteburiNoteDecider) {
            m_polyphonicResolutionMenu.setSubMenu(new String[] {"16分音符", "32分音符", "64分音符"}, new Integer[] {16, 32, 64});
          }
    }
    
    private void selectSoundDevice() {
        PlayingManager pm = m_evvedex.getPlayingManager();
        // makeReceiver puts a "none" entry first, followed only by devices whose receiver count is
        // not zero.
        InfoOption[] infoes = InfoOption.makeReceiver(MidiSystem.getMidiDeviceInfo());
        // findOption returns null when no entry matches, and the dialog then opens with no initial
        // choice.
        InfoOption currentOption = findOption(infoes, pm.getMidiDevicePlayer().getCurrentMidiDeviceInfo());
        InfoOption selected = (InfoOption)JOptionPane.showInputDialog(m_frame,
                "音を出力するサウンドデバイスを選択してください。",
                "サウンドデバイスを選択",
                JOptionPane.QUESTION_MESSAGE,
                null,
                infoes,
                currentOption);
        // Cancel returns null, and the current device stays open.
        if(selected == null) {
            return;
        }
        
        // The current device is closed before the new one is opened, and initChannel runs only
        // when open succeeds. If open throws, the previous device is already closed, and the error
        // is both shown and printed.
        pm.getMidiDevicePlayer().close();
        try {
            pm.getMidiDevicePlayer().open(selected.getInfo());
            pm.initChannel();
        } catch (MidiUnavailableException e) {
            JOptionPane.showMessageDialog(m_frame,
                    new String[] {
                        "サウンドデバイスが使用できません",
                        e.getMessage()
                    },
                    "エラー", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
    }
    
    /**
     * Linear search that compares by name, vendor and version rather than object identity. The
     * "none" entry matches a null info.
     */
    private InfoOption findOption(final InfoOption[] infoes, final Info info) {
        for(InfoOption io : infoes) {
            if(io.equalsMidiDeviceInfo(info)) {
                return io;
            }
        }
        return null;
    }
    
    /**
     * Wraps a MidiDevice.Info for JOptionPane, which lists each entry by its toString. A null info
     * stands for no device.
     */
    @SuppressWarnings("synthetic-access")
    private static class InfoOption {
        private MidiDevice.Info m_info;
        public InfoOption(final MidiDevice.Info info) {
            m_info = info;
        }

        @Override
        public String toString() {
            // Rendered as the name followed by the description in parentheses in both device
            // dialogs.
            return m_info.getName() + " (" + m_info.getDescription() + ")";
        }
        
        public MidiDevice.Info getInfo() {
            return m_info;
        }
        
        /**
         * Two null infos match. Otherwise infos match when their name, vendor and version strings
         * are all equal, so a different Info object for the same device still matches.
         */
        public boolean equalsMidiDeviceInfo(final Info info) {
            if(m_info == null) {
                if(info == null) {
                    return true;
                }else{
                    return false;
                }
            }
            if(m_info.getName().equals(info.getName())
                    && m_info.getVendor().equals(info.getVendor())
                    && m_info.getVersion().equals(info.getVersion())) {
                return true;
            }else{
                return false;
            }
        }
        
        public static InfoOption[] make(final Info[] infoes) {
            InfoOption[] options = new InfoOption[infoes.length];
            for(int i = 0; i < options.length; i++) {
                options[i] = new InfoOption(infoes[i]);
            }
            return options;
        }
        /**
         * getMaxReceivers returns -1 for unlimited and 0 for none, so only devices reporting 0 are
         * left out. For example, device A with -1 and device B with 0 give the list none, A. A
         * device that throws MidiUnavailableException is printed and skipped.
         */
        public static InfoOption[] makeReceiver(final Info[] infoes) {
            List<InfoOption> optionList = new LinkedList<InfoOption>();
            optionList.add(new NullInfoOption());
            for(Info info : infoes) {
                MidiDevice device = null;
                try {
                    device = MidiSystem.getMidiDevice(info);
                    if(device.getMaxReceivers() == 0) {
                        continue;
                    }
                } catch (MidiUnavailableException e) {
                    e.printStackTrace();
                    continue;
                }
                optionList.add(new InfoOption(info));
            }
            return optionList.toArray(new InfoOption[optionList.size()]);
        }
        /**
         * Works like makeReceiver but keeps devices whose getMaxTransmitters is not 0, which are
         * the devices that can supply MIDI input.
         */
        private static InfoOption[] makeTransmitter(final Info[] infoes) {
            List<InfoOption> optionList = new LinkedList<InfoOption>();
            optionList.add(new NullInfoOption());
            for(Info info : infoes) {
                MidiDevice device = null;
                try {
                    device = MidiSystem.getMidiDevice(info);
                    if(device.getMaxTransmitters() == 0) {
                        continue;
                    }
                } catch (MidiUnavailableException e) {
                    e.printStackTrace();
                    continue;
                }
                optionList.add(new InfoOption(info));
            }
            return optionList.toArray(new InfoOption[optionList.size()]);
        }
    }
    /**
     * Leading entry of both device lists. Its null info lets findOption match a null current
     * device, and it makes selectMidiInDevice clear the input.
     */
    private static class NullInfoOption extends InfoOption {
        public NullInfoOption() {
            super(null);
        }
        @Override
        public String toString() {
            return "使用しない";
        }
    }

    /**
     * The guide checkbox starts checked and passes its state to setGuide. The three MIDI submenus
     * start with the placeholder and are stored in fields so toggleAteburiMode can refill or reset
     * them later.
     */
    @SuppressWarnings("boxing")
    private JMenu makeAteburiMenu() {
        JMenu menu = new JMenu("あてぶりモード設定");

        JCheckBoxMenuItem guide = new JCheckBoxMenuItem("ガイド表示");
        guide.setSelected(true);
        guide.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                JCheckBoxMenuItem menu = (JCheckBoxMenuItem)e.getSource();
                m_evvedex.setGuide(menu.isSelected());
            }
        });
        menu.add(guide);
        
        m_trackMenu = new JObjectChooserMenu<Integer>("MIDIトラック選択", INVALID_TRACK_MENU, new Integer[] {0}, new JObjectChooserMenu.ObjectSelectionListener<Integer>() {

            @Override
            public Integer getCurrentObject() {
                // Returning null while no MIDI decider is active means no entry is marked current.
                if(m_evvedex.getMouseButtonNoteDecider() instanceof MidiAteburiNoteDecider) {
                    return ((MidiAteburiNoteDecider)m_evvedex.getMouseButtonNoteDecider()).getTrackNumber();
                }else{
                    return null;
                }
            }

            @Override
            public void objectSelected(final Integer tr) {
                if(m_evvedex.getMouseButtonNoteDecider() instanceof MidiAteburiNoteDecider) {
                    ((MidiAteburiNoteDecider)m_evvedex.getMouseButtonNoteDecider()).selectTrack(tr);
                    // Refreshes both lists after the switch, because the channel list depends on
                    // the selected track.
                    updateTrackAndChannelMenu();
                }
            }        
        });
        menu.add(m_trackMenu);
        
        m_channelMenu = new JObjectChooserMenu<Integer>("MIDIチャネル選択", INVALID_TRACK_MENU, new Integer[] {0}, new JObjectChooserMenu.ObjectSelectionListener<Integer>() {

            @Override
            public Integer getCurrentObject() {
                if(m_evvedex.getMouseButtonNoteDecider() instanceof MidiAteburiNoteDecider) {
                    return ((MidiAteburiNoteDecider)m_evvedex.getMouseButtonNoteDecider()).getChannelNumber();
                }else{
                    return null;
                }
            }

            @Override
            public void objectSelected(final Integer ch) {
                // Unlike track selection, choosing a channel refreshes no other menu.
                if(m_evvedex.getMouseButtonNoteDecider() instanceof MidiAteburiNoteDecider) {
                    ((MidiAteburiNoteDecider)m_evvedex.getMouseButtonNoteDecider()).selectChannel(ch);
                }
            }        
        });
        menu.add(m_channelMenu);

        m_polyphonicResolutionMenu = new JObjectChooserMenu<Integer>("MIDIクオンタイズ", INVALID_TRACK_MENU, new Integer[] {0}, new JObjectChooserMenu.ObjectSelectionListener<Integer>() {

            @Override
            public Integer getCurrentObject() {
                if(m_evvedex.getMouseButtonNoteDecider() instanceof MidiAteburiNoteDecider) {
                    MidiAteburiNoteDecider m = (MidiAteburiNoteDecider)m_evvedex.getMouseButtonNoteDecider();
                    return m.getPolyphonicResolution();
                }else{
                    return null;
                }
            }

            @Override
            public void objectSelected(final Integer n) {
                // Passes 16, 32 or 64 through to the decider. The choice is ignored when the
                // decider is not MIDI-based.
                if(m_evvedex.getMouseButtonNoteDecider() instanceof MidiAteburiNoteDecider) {
                    MidiAteburiNoteDecider m = (MidiAteburiNoteDecider)m_evvedex.getMouseButtonNoteDecider();
                    m.setPolyphonicResolution(n);
                }
            }        
        });
        menu.add(m_polyphonicResolutionMenu);


        return menu;
    }
    
    private void selectMidiInDevice() {
        InfoOption selected = showSelectMidiInDeviceDialog();
        // A cancelled dialog returns null and changes nothing.
        if(selected == null) {
            return;
        }
        selectMidiInDevice(selected);
    }
    @SuppressWarnings("boxing")
    private InfoOption showSelectMidiInDeviceDialog() {
        // Only devices that can transmit are listed after the "none" entry. The current input
        // device is looked up so it can be preselected.
        InfoOption[] infoes = InfoOption.makeTransmitter(MidiSystem.getMidiDeviceInfo());
        Info currentInfo = m_evvedex.getMidiInEventSource().getMidiDeviceInfo();
        InfoOption initial = findOption(infoes, currentInfo);
        InfoOption selected = (InfoOption)JOptionPane.showInputDialog(m_frame,
                "MIDI入力デバイスを選択してください。",
                "MIDI入力デバイス選択",
                JOptionPane.QUESTION_MESSAGE,
                null,
                infoes,
                initial);
        return selected;
    }
    private void selectMidiInDevice(final InfoOption selected) {
        // Choosing "none" clears the MIDI input, and a failure there is only printed. A failure to
        // open a real device is printed and also shown in an error notice naming the device.
        if(selected.getInfo() == null) {
            try {
                m_evvedex.getMidiInEventSource().setMidiInDevice(null);
            } catch (MidiUnavailableException e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            m_evvedex.getMidiInEventSource().setMidiInDevice(selected.getInfo());
        } catch (MidiUnavailableException ex) {
            ex.printStackTrace();
            Notifier.error("MIDI入力デバイスが利用できません。",
                    "MIDI入力デバイス: " + selected.toString());
        }
    }

    private JMenu makeMidiInMenu() {
        JMenu menu = new JMenu("MIDI入力");

        JMenuItem midiIn = new JMenuItem("MIDI入力デバイス選択...");
        midiIn.addActionListener(new ActionListener() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void actionPerformed(final ActionEvent e) {
                selectMidiInDevice();
            }
        });
        menu.add(midiIn);
        
        // The value -1 is the entry for all channels, and 0 to 15 are channels shown as 1 to 16.
        // The chosen value goes straight to the effect player's target channel.
        @SuppressWarnings("boxing")
        JObjectChooserMenu<Integer> targetChannelNumber = new JObjectChooserMenu<Integer>("エフェクトを表示するチャンネル番号",
                new String[] {"全て表示", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16"},
                new Integer[] {-1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15},
                new ObjectSelectionListener<Integer>() {

                    @Override
                    public Integer getCurrentObject() {
                        return m_evvedex.getEffectManager().getEffectPlayer().getTargetChannelNumber();
                    }

                    @Override
                    public void objectSelected(final Integer obj) {
                        m_evvedex.getEffectManager().getEffectPlayer().setTargetChannelNumber(obj);
                    }

                });
        menu.add(targetChannelNumber);
        
        return menu;
    }

}
