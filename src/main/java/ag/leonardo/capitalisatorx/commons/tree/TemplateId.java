package ag.leonardo.capitalisatorx.commons.tree;

/**
 * Marker für die ID, mit der ein Template identifiziert werden kann.
 *
 */
public interface TemplateId {
}
