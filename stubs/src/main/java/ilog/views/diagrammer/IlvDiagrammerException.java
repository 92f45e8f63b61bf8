// Stand-in for the ILOG JViews Diagrammer exception of this name (not served): what a style sheet the diagrammer can't take throws.
package ilog.views.diagrammer;

public class IlvDiagrammerException extends Exception {
}
