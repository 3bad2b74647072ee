package ag.leonardo.core.model;

/**
 * Zinsart: Zinseszins oder einfacher Zins; angezeigt über den Label-Provider des Programms.
 */
public enum ZinsTyp {
	ZINSESZINS, EINFACHER_ZINS
}
