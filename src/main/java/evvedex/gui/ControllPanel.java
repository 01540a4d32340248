/*
 * Builds a vertical control column: a menu button on top, two value-controller button panels below
 * it, and an empty filler that pushes them to the top. Each value panel gets the controller array
 * from the EvveDex instance, and later panels are advanced by mode steps so the panels start on
 * different controllers. Color, background and button width set here are passed to every child
 * button. Pressing the menu button shows the popup menu given through setMenu at the press point.
 */
package evvedex.gui;

import evvedex.EvveDex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class ControllPanel extends JPanel {
    /**
     * Read only while the field initializers run, to size the panel array.
     */
    private final int m_numberOfValueControllerButtonPanel = 2;
    private EvveDex m_evveDex;
    private JPopupMenu m_menu;
    /**
     * Field initializers run before the constructor body, so the panels already exist when init
     * configures them.
     */
    private ValueControllerButtonPanel[] m_valueControllerButtonPanel = initValueControllerButtonPanel(m_numberOfValueControllerButtonPanel);
    private RectangleButton m_menuButton = new RectangleButton();

    private int m_buttonWidth = 40;
    private int m_buttonGap = 3;

    private Color m_color = Color.WHITE;

    public ControllPanel(EvveDex evveDex) {
        m_evveDex = evveDex;
        init();
    }

    private static ValueControllerButtonPanel[] initValueControllerButtonPanel(int num) {
        ValueControllerButtonPanel vcbp[] = new ValueControllerButtonPanel[num];
        for (int i = 0; i < num; i++)
            vcbp[i] = new ValueControllerButtonPanel();
        return vcbp;
    }

    private void init() {
        initComponents();
        initLayout();
    }

    private void initComponents() {

        setBackground(m_evveDex.getBackGroundColor());
        setColor(m_color);
        updateButtonSize();


        m_menuButton.setText("menu");
        m_menuButton.addButtonListener(new ButtonListener() {
            public void buttonPressed(Button source, Component component, Point location) {
                // Shows the popup relative to the pressed component at the press point, so setMenu
                // must have been called before the first click.
                m_menu.show(component, location.x, location.y);
            }
            // A hold longer than the first repeat delay opens no menu, because Button then reports
            // no press on release.
            public void buttonRepeated(Button source, Component component, Point location) {
            }

        });
        for (int i = 0; i < m_valueControllerButtonPanel.length; i++) {
            m_valueControllerButtonPanel[i].setValueControllers(m_evveDex.getControllers().getControllers());
            // Panel i is advanced i times. Panel 0 stays on controller 0, and panel 1 moves to
            // controller 1, or wraps back to 0 if there is only one controller.
            for (int j = 0; j < i; j++)
                m_valueControllerButtonPanel[i].changeMode();
        }
    }

    private void initLayout() {

        // 各部品の配置
        GridBagLayout gridBag = new GridBagLayout();
        setLayout(gridBag);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        // RELATIVE places each added component in the next row of column 0. The same constraints
        // object can be reused because setConstraints stores a copy.
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTH;
        c.insets = new Insets(m_buttonGap, m_buttonGap, m_buttonGap, m_buttonGap);
        gridBag.setConstraints(m_menuButton, c);
        add(m_menuButton);

        for (ValueControllerButtonPanel vcbp : m_valueControllerButtonPanel) {
            gridBag.setConstraints(vcbp, c);
            add(vcbp);
        }

        // Only this filler has a vertical weight, so it takes all extra height and keeps the
        // buttons anchored at the top.
        JPanel spacePanel = new JPanel();
        spacePanel.setPreferredSize(new Dimension(1,1));
        spacePanel.setOpaque(false);
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0,0,0,0);
        gridBag.setConstraints(spacePanel, c);
        add(spacePanel);
    }

    public void setColor(Color color) {
        m_color = color;
        m_menuButton.setColor(color);
        for (ValueControllerButtonPanel vcbp : m_valueControllerButtonPanel)
            vcbp.setColor(color);
    }

    public Color getColor() {
        return m_color;
    }

    public void setBackground(Color color) {
        super.setBackground(color);
        // The JPanel constructor can call this before the field initializers have run, while the
        // array is still null.
        if (m_valueControllerButtonPanel == null)
            return;
        for (ValueControllerButtonPanel vcbp : m_valueControllerButtonPanel) {
            vcbp.setBackground(color);
        }
    }

    public ValueControllerButtonPanel[] getValueControllerButtonPanel() {
        return m_valueControllerButtonPanel;
    }

    public int getButtonWidth() {
        return m_buttonWidth;
    }

    public void setButtonWidth(int buttonWidth) {
        m_buttonWidth = buttonWidth;
        updateButtonSize();
    }

    private void updateButtonSize() {
        // The menu button is half as tall as it is wide; the default width of 40 gives a 40x20
        // button.
        m_menuButton.setSize(new Dimension(m_buttonWidth, m_buttonWidth/2));
        for (ValueControllerButtonPanel vcbp : m_valueControllerButtonPanel)
            vcbp.setSize(m_buttonWidth);
    }

    public JPopupMenu getMenu() {
        return m_menu;
    }

    public void setMenu(JPopupMenu menu) {
        m_menu = menu;
    }

}
