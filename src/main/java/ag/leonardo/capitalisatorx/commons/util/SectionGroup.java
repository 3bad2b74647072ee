package ag.leonardo.capitalisatorx.commons.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.widgets.Section;

/**
 * grouping of sections to synchronize the expansion status of the individual
 * members.
 * 
 *
 */
public class SectionGroup implements IExpansionListener {
	/**
	 * Accordion behaviour: at most one section of the group stays expanded. The list is null until
	 * the first section is added, unless the list constructor is used.
	 */
	private List<Section> sections;
	private Section currentSection;

	/**
	 * create an empty SectionGroup which may be filled via addSection later
	 */
	public SectionGroup() {
		// empty
	}

	/**
	 * create a SectionGroup with members
	 * 
	 * @param sections
	 *            initial members
	 */
	public SectionGroup(List<Section> sections) {
		this.sections = sections;
		for (Section section : sections) {
			section.addExpansionListener(this);
		}
	}

	@Override
	public void expansionStateChanging(ExpansionEvent e) {
		// nothing to do
	}

	@Override
	public void expansionStateChanged(ExpansionEvent e) {
		// The section that fired the event becomes current, even when it was collapsed. In that
		// case every section ends up collapsed.
		currentSection = (Section) e.getSource();
		checkOnlyCurrentExpanded();
	}

	private void checkOnlyCurrentExpanded() {
		for (Section section : sections) {
			// setExpanded is called on the source section as well. This keeps the group consistent
			// whatever state the event left behind.
			section.setExpanded(section == currentSection);
		}
	}

	/**
	 * add a new member to the group
	 * 
	 * @param section
	 *            to be added section
	 */
	public void addSection(Section section) {
		if (sections == null)
			sections = new ArrayList<Section>();
		sections.add(section);
		section.addExpansionListener(this);
		// A newly added expanded section takes over as current and collapses the others, so the
		// last expanded section added wins.
		if (section.isExpanded()) {
			currentSection = section;
			checkOnlyCurrentExpanded();
		}
	}

	/**
	 * 
	 * @return the currently expanded section
	 */
	public Section getCurrentSection() {
		return currentSection;
	}

	/**
	 * 
	 * @return all Section of the group
	 */
	public List<Section> getSections() {
		// Returns the live list, or null if no section was ever added.
		return sections;
	}

}
