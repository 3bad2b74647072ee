package ag.leonardo.core.model;

/**
 * Periodizität von Sparraten und Zinsgutschriften; angezeigt über den Label-Provider des Programms.
 */
public enum Periodicity {
	MONATLICH, VIERTELJAEHRLICH, HALBJAEHRLICH, JAEHRLICH
}
