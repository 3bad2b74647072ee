package ag.leonardo.core.model;

/**
 * Kennzeichnet eine Ergebnisperiode mit Betrag und Zinstagen (Verzinsung von Fälligkeiten).
 */
public interface IBetragZinstage {
}
