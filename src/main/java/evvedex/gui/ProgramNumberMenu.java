/*
 * Builds a menu of General MIDI program numbers with one chooser submenu per group in
 * ProgramNumberGroup.GMProgramNumberGroups. All submenus share one ButtonGroup, so at most one
 * entry is selected across every group. As the selection listener, it writes the chosen number
 * into the program-number controller of the EvveDex instance. When the current object is
 * requested, it reports that controller's value back.
 */
package evvedex.gui;

import evvedex.EvveDex;

import gui.JObjectChooserMenu;

import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;

import midi.ProgramNumber;
import midi.ProgramNumberGroup;

public class ProgramNumberMenu extends JMenu implements JObjectChooserMenu.ObjectSelectionListener<ProgramNumber> {

    private List<JObjectChooserMenu<ProgramNumber>> m_programNumberGroupMenus;
    private EvveDex m_evveDex;
    /**
     * Shared by every group submenu so that selection is exclusive across the whole menu.
     */
    private ButtonGroup m_buttonGroup= new ButtonGroup();

    public ProgramNumberMenu(EvveDex evveDex) {
        super("プログラムナンバー(音色)");
        m_evveDex = evveDex;
        initMenu();
    }

    private void initMenu() {
        m_programNumberGroupMenus = new LinkedList<JObjectChooserMenu<ProgramNumber>>();
        for (ProgramNumberGroup pg : ProgramNumberGroup.GMProgramNumberGroups) {
            JObjectChooserMenu<ProgramNumber> menu = makeProgramNumberGroupMenu(pg);
            m_programNumberGroupMenus.add(menu);
            add(menu);
        }
    }

    private JObjectChooserMenu<ProgramNumber> makeProgramNumberGroupMenu (ProgramNumberGroup pg) {
        return new JObjectChooserMenu<ProgramNumber>(pg.getName(), makeLabel(pg), pg.getProgramNumbers(), this, m_buttonGroup);
    }

    private String[] makeLabel (ProgramNumberGroup pg) {
        // Labels run parallel to the group's program-number array, index for index.
        String[] labels = new String[pg.getProgramNumbers().length];
        for (int i = 0; i < labels.length; i++)
            labels[i] = pg.getProgramNumbers()[i].toString();
        return labels;
    }

    public ProgramNumber getCurrentObject() {
        // Built from the controller's current integer value, so the answer follows the controller
        // even if it was changed elsewhere.
        return new ProgramNumber(m_evveDex.getControllers().getProgramNumberController().getCurrentIntValue(), "dummy");
    }

    public void objectSelected(ProgramNumber obj) {
        // Only the number is forwarded; the controller decides what happens to values outside its
        // range.
        m_evveDex.getControllers().getProgramNumberController().setIntValue(obj.getNumber());
    }
}
