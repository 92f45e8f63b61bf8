/*
 * Supplies hand-built JavaBeans metadata for Explorer: a bean descriptor plus three fixed tables
 * of property, event-set and method descriptors. Each public getter inherited from SimpleBeanInfo
 * delegates to a private static builder, which allocates an array, fills it slot by slot using the
 * int index constants declared just above it, and returns it, so every call yields fresh
 * descriptor objects. Listener and parameter types are resolved by name through loadClass and
 * cached in static Class fields shared by the event and method builders. The getters need no
 * particular call order; a type loaded by one builder is simply read back by the next.
 */
package com.caldazo.sm.provisioning.ui.explorer;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Overrides the descriptor getters and both default-index getters of SimpleBeanInfo. Every
 * override here returns a non-null value, so SimpleBeanInfo's null answers, which ask for
 * automatic analysis, are not used for the bean, its properties, its event sets or its methods.
 * Members not overridden here, such as getIcon and getAdditionalBeanInfo, keep the inherited
 * behaviour.
 */
public class ExplorerBeanInfo extends SimpleBeanInfo {
	// Bean descriptor
	private static BeanDescriptor getBdescriptor() {
		// Names Explorer as the bean class and passes null for the customizer class, so no
		// customizer is attached to the bean. A new BeanDescriptor is built on every call to
		// getBeanDescriptor, because this method caches nothing and the public getter calls it
		// directly each time.
		BeanDescriptor beanDescriptor = new BeanDescriptor(
				com.caldazo.sm.provisioning.ui.explorer.Explorer.class, null);
		return beanDescriptor;
	}

	// Property identifiers
	private static final int PROPERTY_showing = 0;
	/**
	 * Each PROPERTY_ constant is the slot of one property in the array built by getPdescriptor.
	 * The values run from 0 to 68 without gaps, and callers of getPropertyDescriptors see the
	 * properties in that order. To add a property, give it the next free number, raise the array
	 * length to match and assign its slot in the builder. An index at or past the length throws
	 * ArrayIndexOutOfBoundsException, which the IntrospectionException handler there does not
	 * catch, so it would leave getPropertyDescriptors.
	 */
	private static final int PROPERTY_paintingTile = 1;
	private static final int PROPERTY_colorModel = 2;
	private static final int PROPERTY_tree = 3;
	private static final int PROPERTY_inputVerifier = 4;
	private static final int PROPERTY_toolkit = 5;
	private static final int PROPERTY_requestFocusEnabled = 6;
	private static final int PROPERTY_peer = 7;
	private static final int PROPERTY_managingFocus = 8;
	private static final int PROPERTY_components = 9;
	private static final int PROPERTY_y = 10;
	private static final int PROPERTY_x = 11;
	private static final int PROPERTY_accessibleContext = 12;
	private static final int PROPERTY_displayable = 13;
	private static final int PROPERTY_font = 14;
	private static final int PROPERTY_layout = 15;
	private static final int PROPERTY_componentCount = 16;
	private static final int PROPERTY_graphicsConfiguration = 17;
	private static final int PROPERTY_validateRoot = 18;
	private static final int PROPERTY_preferredSizeSet = 19;
	private static final int PROPERTY_treeEnabled = 20;
	private static final int PROPERTY_nextFocusableComponent = 21;
	private static final int PROPERTY_inputMethodRequests = 22;
	private static final int PROPERTY_debugGraphicsOptions = 23;
	private static final int PROPERTY_UIClassID = 24;
	private static final int PROPERTY_optimizedDrawingEnabled = 25;
	private static final int PROPERTY_opaque = 26;
	private static final int PROPERTY_alignmentY = 27;
	private static final int PROPERTY_alignmentX = 28;
	private static final int PROPERTY_insets = 29;
	private static final int PROPERTY_rootPane = 30;
	private static final int PROPERTY_focusTraversable = 31;
	private static final int PROPERTY_minimumSize = 32;
	private static final int PROPERTY_cursor = 33;
	private static final int PROPERTY_locationOnScreen = 34;
	private static final int PROPERTY_graphics = 35;
	private static final int PROPERTY_valid = 36;
	private static final int PROPERTY_treeLock = 37;
	private static final int PROPERTY_toolTipText = 38;
	private static final int PROPERTY_inputContext = 39;
	private static final int PROPERTY_autoscrolls = 40;
	private static final int PROPERTY_verifyInputWhenFocusTarget = 41;
	private static final int PROPERTY_lightweight = 42;
	private static final int PROPERTY_focusCycleRoot = 43;
	private static final int PROPERTY_maximumSizeSet = 44;
	private static final int PROPERTY_enabled = 45;
	private static final int PROPERTY_dropTarget = 46;
	private static final int PROPERTY_maximumSize = 47;
	private static final int PROPERTY_parent = 48;
	private static final int PROPERTY_name = 49;
	private static final int PROPERTY_locale = 50;
	private static final int PROPERTY_foreground = 51;
	private static final int PROPERTY_visible = 52;
	private static final int PROPERTY_width = 53;
	private static final int PROPERTY_border = 54;
	private static final int PROPERTY_doubleBuffered = 55;
	private static final int PROPERTY_topLevelAncestor = 56;
	private static final int PROPERTY_visibleRect = 57;
	private static final int PROPERTY_viewTitle = 58;
	private static final int PROPERTY_minimumSizeSet = 59;
	private static final int PROPERTY_bounds = 60;
	private static final int PROPERTY_background = 61;
	private static final int PROPERTY_actionMap = 62;
	private static final int PROPERTY_componentOrientation = 63;
	private static final int PROPERTY_cellRenderer = 64;
	private static final int PROPERTY_registeredKeyStrokes = 65;
	private static final int PROPERTY_height = 66;
	private static final int PROPERTY_preferredSize = 67;
	/**
	 * Highest property index. At 68 it forces the array in getPdescriptor to 69 entries, so keep
	 * that length equal to this value plus one whenever the list grows or shrinks.
	 */
	private static final int PROPERTY_component = 68;

	// Property array
	private static PropertyDescriptor[] getPdescriptor() {
		// Sized to match the PROPERTY_ constants: indices 0 to 68 need 69 slots. Any slot that no
		// statement below fills stays null in the array returned to the caller.
		PropertyDescriptor[] properties = new PropertyDescriptor[69];

		// All assignments share one try block. The PropertyDescriptor constructors throw
		// IntrospectionException when a named accessor cannot be resolved on Explorer. Control
		// then jumps to the empty handler, so the slot being built and every later slot stay null
		// while earlier slots keep their descriptors, and the partly filled array is still
		// returned. For example, a failure at colorModel, index 2, leaves slots 2 to 68 null.
		try {
			// The four-argument constructor takes the property name, the bean class, and the
			// getter and setter names. Passing null as the setter name makes the property
			// read-only, as for showing here, whose value comes from isShowing alone.
			properties[PROPERTY_showing] = new PropertyDescriptor("showing",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"isShowing", null);
			properties[PROPERTY_paintingTile] = new PropertyDescriptor(
					"paintingTile",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"isPaintingTile", null);
			properties[PROPERTY_colorModel] = new PropertyDescriptor(
					"colorModel",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getColorModel", null);
			// tree has a getter and no setter, so tools can read the tree through getTree but
			// cannot replace it through this descriptor; the same holds for cellRenderer further
			// down.
			properties[PROPERTY_tree] = new PropertyDescriptor(
					"tree",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getTree", null);
			// A read/write pair: naming both getInputVerifier and setInputVerifier gives this
			// descriptor a write method, so a tool may change the verifier. The constructor looks
			// up both names on Explorer, and a missing one throws.
			properties[PROPERTY_inputVerifier] = new PropertyDescriptor(
					"inputVerifier",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getInputVerifier", "setInputVerifier");
			properties[PROPERTY_toolkit] = new PropertyDescriptor(
					"toolkit",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getToolkit", null);
			properties[PROPERTY_requestFocusEnabled] = new PropertyDescriptor(
					"requestFocusEnabled",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"isRequestFocusEnabled", "setRequestFocusEnabled");
			properties[PROPERTY_peer] = new PropertyDescriptor(
					"peer",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getPeer", null);
			properties[PROPERTY_managingFocus] = new PropertyDescriptor(
					"managingFocus",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"isManagingFocus", null);
			// components is read-only and array-valued through getComponents; it is described
			// separately from the indexed component property in the last slot, which reads one
			// element at a time.
			properties[PROPERTY_components] = new PropertyDescriptor(
					"components",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getComponents", null);
			properties[PROPERTY_y] = new PropertyDescriptor(
					"y",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getY", null);
			properties[PROPERTY_x] = new PropertyDescriptor(
					"x",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getX", null);
			properties[PROPERTY_accessibleContext] = new PropertyDescriptor(
					"accessibleContext",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getAccessibleContext", null);
			properties[PROPERTY_displayable] = new PropertyDescriptor(
					"displayable",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"isDisplayable", null);
			properties[PROPERTY_font] = new PropertyDescriptor(
					"font",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getFont", "setFont");
			// layout is readable and writable through getLayout and setLayout; the next statement
			// marks it hidden.
			properties[PROPERTY_layout] = new PropertyDescriptor(
					"layout",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getLayout", "setLayout");
			// setHidden(true) flags this descriptor so its isHidden() reports true. The property
			// stays in the array at index 15 with its read and write methods intact. This call
			// goes through the slot, so it must come after the assignment above; otherwise it
			// meets a null slot, and the NullPointerException is not caught by the
			// IntrospectionException handler.
			properties[PROPERTY_layout].setHidden(true);
			properties[PROPERTY_componentCount] = new PropertyDescriptor(
					"componentCount",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getComponentCount", null);
			properties[PROPERTY_graphicsConfiguration] = new PropertyDescriptor(
					"graphicsConfiguration",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getGraphicsConfiguration", null);
			properties[PROPERTY_validateRoot] = new PropertyDescriptor(
					"validateRoot",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"isValidateRoot", null);
			// preferredSizeSet, like maximumSizeSet and minimumSizeSet later, is a read-only
			// boolean reported by an is-prefixed getter. The matching size properties
			// preferredSize, maximumSize and minimumSize are the writable ones.
			properties[PROPERTY_preferredSizeSet] = new PropertyDescriptor(
					"preferredSizeSet",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"isPreferredSizeSet", null);
			// treeEnabled uses an is-prefixed boolean getter with a matching setter. Because both
			// names are given explicitly, the constructor looks up exactly isTreeEnabled and
			// setTreeEnabled on Explorer instead of deriving them from the property name.
			properties[PROPERTY_treeEnabled] = new PropertyDescriptor(
					"treeEnabled",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"isTreeEnabled", "setTreeEnabled");
			properties[PROPERTY_nextFocusableComponent] = new PropertyDescriptor(
					"nextFocusableComponent",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getNextFocusableComponent", "setNextFocusableComponent");
			properties[PROPERTY_inputMethodRequests] = new PropertyDescriptor(
					"inputMethodRequests",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getInputMethodRequests", null);
			properties[PROPERTY_debugGraphicsOptions] = new PropertyDescriptor(
					"debugGraphicsOptions",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getDebugGraphicsOptions", "setDebugGraphicsOptions");
			// The property name is kept as UIClassID, leading capitals included, because it is
			// passed literally here. getUIClassID has no setter, so the property is read-only.
			properties[PROPERTY_UIClassID] = new PropertyDescriptor("UIClassID",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getUIClassID", null);
			properties[PROPERTY_optimizedDrawingEnabled] = new PropertyDescriptor(
					"optimizedDrawingEnabled",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"isOptimizedDrawingEnabled", null);
			properties[PROPERTY_opaque] = new PropertyDescriptor(
					"opaque",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"isOpaque", "setOpaque");
			properties[PROPERTY_alignmentY] = new PropertyDescriptor(
					"alignmentY",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getAlignmentY", "setAlignmentY");
			properties[PROPERTY_alignmentX] = new PropertyDescriptor(
					"alignmentX",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getAlignmentX", "setAlignmentX");
			properties[PROPERTY_insets] = new PropertyDescriptor(
					"insets",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getInsets", null);
			properties[PROPERTY_rootPane] = new PropertyDescriptor(
					"rootPane",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getRootPane", null);
			properties[PROPERTY_focusTraversable] = new PropertyDescriptor(
					"focusTraversable",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"isFocusTraversable", null);
			properties[PROPERTY_minimumSize] = new PropertyDescriptor(
					"minimumSize",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getMinimumSize", "setMinimumSize");
			// cursor is read/write through getCursor and setCursor; a setter that cannot be found
			// on Explorer would throw here and leave slots 33 to 68 null.
			properties[PROPERTY_cursor] = new PropertyDescriptor("cursor",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getCursor", "setCursor");
			properties[PROPERTY_locationOnScreen] = new PropertyDescriptor(
					"locationOnScreen",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getLocationOnScreen", null);
			properties[PROPERTY_graphics] = new PropertyDescriptor(
					"graphics",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getGraphics", null);
			properties[PROPERTY_valid] = new PropertyDescriptor("valid",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"isValid", null);
			properties[PROPERTY_treeLock] = new PropertyDescriptor(
					"treeLock",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getTreeLock", null);
			properties[PROPERTY_toolTipText] = new PropertyDescriptor(
					"toolTipText",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getToolTipText", "setToolTipText");
			properties[PROPERTY_inputContext] = new PropertyDescriptor(
					"inputContext",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getInputContext", null);
			// autoscrolls is boolean-like yet read through getAutoscrolls, a get-prefixed name.
			// Since the getter name is given explicitly, that is the method the constructor
			// resolves, together with setAutoscrolls.
			properties[PROPERTY_autoscrolls] = new PropertyDescriptor(
					"autoscrolls",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getAutoscrolls", "setAutoscrolls");
			// As with autoscrolls, the getter is get-prefixed, getVerifyInputWhenFocusTarget, and
			// it is paired with setVerifyInputWhenFocusTarget, so the property is writable.
			properties[PROPERTY_verifyInputWhenFocusTarget] = new PropertyDescriptor(
					"verifyInputWhenFocusTarget",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getVerifyInputWhenFocusTarget", "setVerifyInputWhenFocusTarget");
			properties[PROPERTY_lightweight] = new PropertyDescriptor(
					"lightweight",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"isLightweight", null);
			properties[PROPERTY_focusCycleRoot] = new PropertyDescriptor(
					"focusCycleRoot",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"isFocusCycleRoot", null);
			properties[PROPERTY_maximumSizeSet] = new PropertyDescriptor(
					"maximumSizeSet",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"isMaximumSizeSet", null);
			properties[PROPERTY_enabled] = new PropertyDescriptor("enabled",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"isEnabled", "setEnabled");
			properties[PROPERTY_dropTarget] = new PropertyDescriptor(
					"dropTarget",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getDropTarget", "setDropTarget");
			properties[PROPERTY_maximumSize] = new PropertyDescriptor(
					"maximumSize",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getMaximumSize", "setMaximumSize");
			properties[PROPERTY_parent] = new PropertyDescriptor("parent",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getParent", null);
			properties[PROPERTY_name] = new PropertyDescriptor("name",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getName", "setName");
			properties[PROPERTY_locale] = new PropertyDescriptor("locale",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getLocale", "setLocale");
			properties[PROPERTY_foreground] = new PropertyDescriptor(
					"foreground",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getForeground", "setForeground");
			properties[PROPERTY_visible] = new PropertyDescriptor("visible",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"isVisible", "setVisible");
			// width is read-only, as are height, x and y. The writable way to change geometry
			// through these descriptors is bounds at slot 60, which has setBounds, or the three
			// size properties that carry setters.
			properties[PROPERTY_width] = new PropertyDescriptor("width",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getWidth", null);
			properties[PROPERTY_border] = new PropertyDescriptor("border",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getBorder", "setBorder");
			properties[PROPERTY_doubleBuffered] = new PropertyDescriptor(
					"doubleBuffered",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"isDoubleBuffered", "setDoubleBuffered");
			properties[PROPERTY_topLevelAncestor] = new PropertyDescriptor(
					"topLevelAncestor",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getTopLevelAncestor", null);
			properties[PROPERTY_visibleRect] = new PropertyDescriptor(
					"visibleRect",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getVisibleRect", null);
			// viewTitle is readable and writable through getViewTitle and setViewTitle, and both
			// must exist on Explorer for this constructor to succeed. If either is missing, slots
			// 58 to 68 stay null.
			properties[PROPERTY_viewTitle] = new PropertyDescriptor("viewTitle",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getViewTitle", "setViewTitle");
			properties[PROPERTY_minimumSizeSet] = new PropertyDescriptor(
					"minimumSizeSet",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"isMinimumSizeSet", null);
			properties[PROPERTY_bounds] = new PropertyDescriptor("bounds",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getBounds", "setBounds");
			properties[PROPERTY_background] = new PropertyDescriptor(
					"background",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getBackground", "setBackground");
			properties[PROPERTY_actionMap] = new PropertyDescriptor(
					"actionMap",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getActionMap", "setActionMap");
			properties[PROPERTY_componentOrientation] = new PropertyDescriptor(
					"componentOrientation",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getComponentOrientation", "setComponentOrientation");
			// cellRenderer has a getter only, so its descriptor is read-only. getCellRenderer must
			// resolve on Explorer, or slots 64 to 68 stay null.
			properties[PROPERTY_cellRenderer] = new PropertyDescriptor(
					"cellRenderer",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getCellRenderer", null);
			properties[PROPERTY_registeredKeyStrokes] = new PropertyDescriptor(
					"registeredKeyStrokes",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getRegisteredKeyStrokes", null);
			properties[PROPERTY_height] = new PropertyDescriptor("height",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getHeight", null);
			properties[PROPERTY_preferredSize] = new PropertyDescriptor(
					"preferredSize",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"getPreferredSize", "setPreferredSize");
			// An IndexedPropertyDescriptor takes six method names: plain read, plain write,
			// indexed read and indexed write. Only the indexed reader getComponent is given, so
			// component can be read one element at a time by index and has no whole-array accessor
			// and no writer of either kind. It fills the last slot, 68.
			properties[PROPERTY_component] = new IndexedPropertyDescriptor(
					"component",
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					null, null, "getComponent", null);
		} catch (IntrospectionException e) {
		}

		// The array comes back even if the try block stopped early, so callers can meet null
		// entries from the failing index onward.
		return properties;
	}

	// Event set identifiers
	private static final int EVENT_mouseMotionListener = 0;
	/**
	 * Each EVENT_ constant is the slot of one event set in the array built by getEdescriptor. The
	 * values run from 0 to 11, so that array has 12 slots. Adding an event set follows the same
	 * rule as properties: take the next number and enlarge the array by one.
	 */
	private static final int EVENT_ancestorListener = 1;
	private static final int EVENT_inputMethodListener = 2;
	private static final int EVENT_componentListener = 3;
	private static final int EVENT_hierarchyBoundsListener = 4;
	private static final int EVENT_mouseListener = 5;
	private static final int EVENT_focusListener = 6;
	private static final int EVENT_propertyChangeListener = 7;
	private static final int EVENT_keyListener = 8;
	private static final int EVENT_hierarchyListener = 9;
	private static final int EVENT_containerListener = 10;
	private static final int EVENT_vetoableChangeListener = 11;

	// EventSet array
	private static EventSetDescriptor[] getEdescriptor() {
		// Twelve slots, one for each EVENT_ constant from 0 to 11; any slot left unset stays null.
		EventSetDescriptor[] eventSets = new EventSetDescriptor[12];

		// The EventSetDescriptor constructor throws IntrospectionException when the add or remove
		// method, or any listed listener method, cannot be found. The empty handler then leaves
		// the current slot and all later ones null. A class that loadClass cannot find raises
		// NoClassDefFoundError instead; that is an Error, not an IntrospectionException, so it
		// leaves this method.
		try {
			// Arguments in order: source class, event set name, listener interface, names of the
			// interface's callback methods, then the add and remove registration methods on
			// Explorer. The conditional loads the listener interface only while its static cache
			// field is still null and stores the result, so later calls read the cached Class
			// instead of loading again.
			eventSets[EVENT_mouseMotionListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"mouseMotionListener",
					(mouseMotionListenerClass == null) ? (mouseMotionListenerClass = loadClass("java.awt.event.MouseMotionListener"))
							: mouseMotionListenerClass,
					new String[]{"mouseDragged", "mouseMoved"},
					"addMouseMotionListener",
					"removeMouseMotionListener");
			// ancestorListener registers through addAncestorListener and removeAncestorListener;
			// all three callback names must be declared by the interface loaded from
			// javax.swing.event.
			eventSets[EVENT_ancestorListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"ancestorListener",
					(ancestorListenerClass == null) ? (ancestorListenerClass = loadClass("javax.swing.event.AncestorListener"))
							: ancestorListenerClass,
					new String[]{"ancestorAdded", "ancestorMoved", "ancestorRemoved"},
					"addAncestorListener",
					"removeAncestorListener");
			eventSets[EVENT_inputMethodListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"inputMethodListener",
					(inputMethodListenerClass == null) ? (inputMethodListenerClass = loadClass("java.awt.event.InputMethodListener"))
							: inputMethodListenerClass,
					new String[]{"inputMethodTextChanged", "caretPositionChanged"},
					"addInputMethodListener",
					"removeInputMethodListener");
			eventSets[EVENT_componentListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"componentListener",
					(componentListenerClass == null) ? (componentListenerClass = loadClass("java.awt.event.ComponentListener"))
							: componentListenerClass,
					new String[]{"componentShown", "componentResized", "componentHidden", "componentMoved"},
					"addComponentListener",
					"removeComponentListener");
			eventSets[EVENT_hierarchyBoundsListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"hierarchyBoundsListener",
					(hierarchyBoundsListenerClass == null) ? (hierarchyBoundsListenerClass = loadClass("java.awt.event.HierarchyBoundsListener"))
							: hierarchyBoundsListenerClass,
					new String[]{"ancestorResized", "ancestorMoved"},
					"addHierarchyBoundsListener",
					"removeHierarchyBoundsListener");
			// Each callback name is looked up on the loaded listener interface, so a misspelt or
			// missing name makes the constructor throw and leaves slots 5 to 11 null.
			eventSets[EVENT_mouseListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"mouseListener",
					(mouseListenerClass == null) ? (mouseListenerClass = loadClass("java.awt.event.MouseListener"))
							: mouseListenerClass,
					new String[]{"mouseReleased", "mouseEntered", "mouseClicked", "mousePressed", "mouseExited"},
					"addMouseListener",
					"removeMouseListener");
			eventSets[EVENT_focusListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"focusListener",
					(focusListenerClass == null) ? (focusListenerClass = loadClass("java.awt.event.FocusListener"))
							: focusListenerClass,
					new String[]{"focusGained", "focusLost"},
					"addFocusListener",
					"removeFocusListener");
			// The propertyChangeListenerClass field set here is also read by getMdescriptor for
			// the listener parameter of addPropertyChangeListener and
			// removePropertyChangeListener, so whichever builder runs first performs the load.
			eventSets[EVENT_propertyChangeListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"propertyChangeListener",
					(propertyChangeListenerClass == null) ? (propertyChangeListenerClass = loadClass("java.beans.PropertyChangeListener"))
							: propertyChangeListenerClass,
					new String[]{"propertyChange"},
					"addPropertyChangeListener",
					"removePropertyChangeListener");
			// keyListener lists three callbacks and registers through addKeyListener and
			// removeKeyListener; its Class is cached in keyListenerClass, which no other builder
			// reads.
			eventSets[EVENT_keyListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"keyListener",
					(keyListenerClass == null) ? (keyListenerClass = loadClass("java.awt.event.KeyListener"))
							: keyListenerClass,
					new String[]{"keyReleased", "keyPressed", "keyTyped"},
					"addKeyListener",
					"removeKeyListener");
			eventSets[EVENT_hierarchyListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"hierarchyListener",
					(hierarchyListenerClass == null) ? (hierarchyListenerClass = loadClass("java.awt.event.HierarchyListener"))
							: hierarchyListenerClass,
					new String[]{"hierarchyChanged"},
					"addHierarchyListener",
					"removeHierarchyListener");
			eventSets[EVENT_containerListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"containerListener",
					(containerListenerClass == null) ? (containerListenerClass = loadClass("java.awt.event.ContainerListener"))
							: containerListenerClass,
					new String[]{"componentRemoved", "componentAdded"},
					"addContainerListener",
					"removeContainerListener");
			// Last event slot, 11. Like the property change set at slot 7, its listener type comes
			// from java.beans rather than java.awt.
			eventSets[EVENT_vetoableChangeListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.Explorer.class,
					"vetoableChangeListener",
					(vetoableChangeListenerClass == null) ? (vetoableChangeListenerClass = loadClass("java.beans.VetoableChangeListener"))
							: vetoableChangeListenerClass,
					new String[]{"vetoableChange"},
					"addVetoableChangeListener",
					"removeVetoableChangeListener");
		} catch (IntrospectionException e) {
		}

		// Returned as is, including any null slots left by an early IntrospectionException.
		return eventSets;
	}

	// Method identifiers
	private static final int METHOD_updateUI0 = 0;
	/**
	 * Each METHOD_ constant is the slot of one method descriptor, and its numeric suffix equals
	 * its value, which keeps overloads apart. firePropertyChange, for example, sits at 9, 16, 24,
	 * 38, 44, 45, 47 and 49, one overload per primitive value type: int, byte, long, double,
	 * short, float, char and boolean.
	 */
	private static final int METHOD_grabFocus1 = 1;
	private static final int METHOD_reshape2 = 2;
	private static final int METHOD_getConditionForKeyStroke3 = 3;
	private static final int METHOD_disable4 = 4;
	private static final int METHOD_addNotify5 = 5;
	private static final int METHOD_getInputMap6 = 6;
	private static final int METHOD_repaint7 = 7;
	private static final int METHOD_getToolTipLocation8 = 8;
	private static final int METHOD_firePropertyChange9 = 9;
	private static final int METHOD_setInputMap10 = 10;
	private static final int METHOD_paintImmediately11 = 11;
	private static final int METHOD_contains12 = 12;
	private static final int METHOD_print13 = 13;
	private static final int METHOD_scrollRectToVisible14 = 14;
	private static final int METHOD_removePropertyChangeListener15 = 15;
	private static final int METHOD_firePropertyChange16 = 16;
	private static final int METHOD_getLocation17 = 17;
	private static final int METHOD_hide18 = 18;
	private static final int METHOD_update19 = 19;
	private static final int METHOD_requestFocus20 = 20;
	private static final int METHOD_registerKeyboardAction21 = 21;
	/**
	 * registerKeyboardAction has two overloads: slot 21 takes an action command String between the
	 * listener and the KeyStroke, and slot 22 omits it.
	 */
	private static final int METHOD_registerKeyboardAction22 = 22;
	private static final int METHOD_isLightweightComponent23 = 23;
	private static final int METHOD_firePropertyChange24 = 24;
	private static final int METHOD_paintImmediately25 = 25;
	private static final int METHOD_addPropertyChangeListener26 = 26;
	private static final int METHOD_revalidate27 = 27;
	private static final int METHOD_removeNotify28 = 28;
	private static final int METHOD_getInputMap29 = 29;
	private static final int METHOD_createToolTip30 = 30;
	private static final int METHOD_putClientProperty31 = 31;
	private static final int METHOD_getClientProperty32 = 32;
	private static final int METHOD_requestDefaultFocus33 = 33;
	private static final int METHOD_hasFocus34 = 34;
	private static final int METHOD_resetKeyboardActions35 = 35;
	private static final int METHOD_getActionForKeyStroke36 = 36;
	private static final int METHOD_repaint37 = 37;
	private static final int METHOD_firePropertyChange38 = 38;
	private static final int METHOD_enable39 = 39;
	private static final int METHOD_unregisterKeyboardAction40 = 40;
	private static final int METHOD_getListeners41 = 41;
	private static final int METHOD_paint42 = 42;
	private static final int METHOD_getSize43 = 43;
	private static final int METHOD_firePropertyChange44 = 44;
	private static final int METHOD_firePropertyChange45 = 45;
	private static final int METHOD_getBounds46 = 46;
	private static final int METHOD_firePropertyChange47 = 47;
	private static final int METHOD_printAll48 = 48;
	private static final int METHOD_firePropertyChange49 = 49;
	private static final int METHOD_getToolTipText50 = 50;
	private static final int METHOD_computeVisibleRect51 = 51;
	private static final int METHOD_getInsets52 = 52;
	private static final int METHOD_findComponentAt53 = 53;
	private static final int METHOD_getComponentAt54 = 54;
	private static final int METHOD_remove55 = 55;
	private static final int METHOD_isAncestorOf56 = 56;
	private static final int METHOD_preferredSize57 = 57;
	private static final int METHOD_findComponentAt58 = 58;
	private static final int METHOD_invalidate59 = 59;
	private static final int METHOD_add60 = 60;
	private static final int METHOD_add61 = 61;
	private static final int METHOD_layout62 = 62;
	private static final int METHOD_add63 = 63;
	private static final int METHOD_printComponents64 = 64;
	private static final int METHOD_list65 = 65;
	private static final int METHOD_doLayout66 = 66;
	private static final int METHOD_deliverEvent67 = 67;
	private static final int METHOD_countComponents68 = 68;
	private static final int METHOD_paintComponents69 = 69;
	private static final int METHOD_add70 = 70;
	private static final int METHOD_getComponentAt71 = 71;
	private static final int METHOD_minimumSize72 = 72;
	private static final int METHOD_validate73 = 73;
	private static final int METHOD_remove74 = 74;
	private static final int METHOD_list75 = 75;
	private static final int METHOD_insets76 = 76;
	private static final int METHOD_removeAll77 = 77;
	private static final int METHOD_locate78 = 78;
	private static final int METHOD_add79 = 79;
	private static final int METHOD_gotFocus80 = 80;
	private static final int METHOD_setSize81 = 81;
	private static final int METHOD_mouseExit82 = 82;
	private static final int METHOD_getLocation83 = 83;
	private static final int METHOD_setSize84 = 84;
	private static final int METHOD_prepareImage85 = 85;
	private static final int METHOD_prepareImage86 = 86;
	private static final int METHOD_show87 = 87;
	private static final int METHOD_contains88 = 88;
	private static final int METHOD_mouseMove89 = 89;
	private static final int METHOD_setLocation90 = 90;
	private static final int METHOD_handleEvent91 = 91;
	private static final int METHOD_toString92 = 92;
	private static final int METHOD_dispatchEvent93 = 93;
	private static final int METHOD_location94 = 94;
	private static final int METHOD_add95 = 95;
	private static final int METHOD_mouseDown96 = 96;
	private static final int METHOD_checkImage97 = 97;
	private static final int METHOD_checkImage98 = 98;
	private static final int METHOD_keyDown99 = 99;
	private static final int METHOD_list100 = 100;
	private static final int METHOD_list101 = 101;
	private static final int METHOD_mouseEnter102 = 102;
	private static final int METHOD_resize103 = 103;
	private static final int METHOD_lostFocus104 = 104;
	private static final int METHOD_size105 = 105;
	private static final int METHOD_postEvent106 = 106;
	private static final int METHOD_remove107 = 107;
	private static final int METHOD_keyUp108 = 108;
	private static final int METHOD_repaint109 = 109;
	private static final int METHOD_paintAll110 = 110;
	private static final int METHOD_mouseDrag111 = 111;
	private static final int METHOD_enableInputMethods112 = 112;
	private static final int METHOD_setBounds113 = 113;
	private static final int METHOD_getFontMetrics114 = 114;
	private static final int METHOD_createImage115 = 115;
	private static final int METHOD_resize116 = 116;
	private static final int METHOD_move117 = 117;
	private static final int METHOD_transferFocus118 = 118;
	private static final int METHOD_show119 = 119;
	private static final int METHOD_imageUpdate120 = 120;
	private static final int METHOD_createImage121 = 121;
	private static final int METHOD_enable122 = 122;
	private static final int METHOD_setLocation123 = 123;
	private static final int METHOD_nextFocus124 = 124;
	private static final int METHOD_list125 = 125;
	private static final int METHOD_bounds126 = 126;
	private static final int METHOD_mouseUp127 = 127;
	private static final int METHOD_getSize128 = 128;
	private static final int METHOD_inside129 = 129;
	private static final int METHOD_repaint130 = 130;
	private static final int METHOD_repaint131 = 131;
	/**
	 * Highest method index, 132, so getMdescriptor allocates 133 slots.
	 */
	private static final int METHOD_action132 = 132;

	// Method array
	private static MethodDescriptor[] getMdescriptor() {
		// 133 slots for METHOD_ constants 0 to 132. Any slot not reached stays null.
		MethodDescriptor[] methods = new MethodDescriptor[133];

		// Unlike the other two builders, this one catches Exception, which covers the
		// NoSuchMethodException and SecurityException that getMethod can throw. On either, the
		// slot being built and all later slots stay null. NoClassDefFoundError from loadClass is
		// not an Exception and still escapes.
		try {
			// Class.getMethod finds only public methods, declared on Explorer or inherited, whose
			// parameter types match the Class array exactly; an empty array selects the
			// no-argument overload.
			methods[METHOD_updateUI0] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("updateUI", new Class[]{}));
			// Every descriptor here has its display name set to the empty string right after
			// construction, through the same index constant. The call must follow its assignment.
			// Placed before it, the call would hit a null slot, and the resulting
			// NullPointerException would be swallowed by the Exception handler and end the fill
			// early.
			methods[METHOD_updateUI0].setDisplayName("");
			methods[METHOD_grabFocus1] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("grabFocus", new Class[]{}));
			methods[METHOD_grabFocus1].setDisplayName("");
			// Integer.TYPE is the Class for primitive int, so this resolves reshape(int, int, int,
			// int) and would not match a boxed Integer parameter.
			methods[METHOD_reshape2] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("reshape", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}));
			methods[METHOD_reshape2].setDisplayName("");
			// Non-primitive parameter types come from the cached static Class fields, loaded on
			// first use through loadClass. keyStrokeClass resolved here is reused by the
			// registerKeyboardAction, getActionForKeyStroke and unregisterKeyboardAction lookups
			// below.
			methods[METHOD_getConditionForKeyStroke3] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("getConditionForKeyStroke", new Class[]{(keyStrokeClass == null) ? (keyStrokeClass = loadClass("javax.swing.KeyStroke")) : keyStrokeClass}));
			methods[METHOD_getConditionForKeyStroke3].setDisplayName("");
			methods[METHOD_disable4] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("disable", new Class[]{}));
			methods[METHOD_disable4].setDisplayName("");
			methods[METHOD_addNotify5] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("addNotify", new Class[]{}));
			methods[METHOD_addNotify5].setDisplayName("");
			methods[METHOD_getInputMap6] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("getInputMap", new Class[]{}));
			methods[METHOD_getInputMap6].setDisplayName("");
			methods[METHOD_repaint7] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("repaint", new Class[]{(rectangleClass == null) ? (rectangleClass = loadClass("java.awt.Rectangle")) : rectangleClass}));
			methods[METHOD_repaint7].setDisplayName("");
			methods[METHOD_getToolTipLocation8] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("getToolTipLocation", new Class[]{(mouseEventClass == null) ? (mouseEventClass = loadClass("java.awt.event.MouseEvent")) : mouseEventClass}));
			methods[METHOD_getToolTipLocation8].setDisplayName("");
			// firePropertyChange with a String name and two ints. The other value-type overloads
			// follow at their own slots with Byte.TYPE, Long.TYPE, Double.TYPE, Short.TYPE,
			// Float.TYPE, Character.TYPE and Boolean.TYPE.
			methods[METHOD_firePropertyChange9] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("firePropertyChange", new Class[]{(stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass, Integer.TYPE, Integer.TYPE}));
			methods[METHOD_firePropertyChange9].setDisplayName("");
			methods[METHOD_setInputMap10] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("setInputMap", new Class[]{Integer.TYPE, (inputMapClass == null) ? (inputMapClass = loadClass("javax.swing.InputMap")) : inputMapClass}));
			methods[METHOD_setInputMap10].setDisplayName("");
			methods[METHOD_paintImmediately11] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("paintImmediately", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}));
			methods[METHOD_paintImmediately11].setDisplayName("");
			methods[METHOD_contains12] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("contains", new Class[]{Integer.TYPE, Integer.TYPE}));
			methods[METHOD_contains12].setDisplayName("");
			methods[METHOD_print13] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("print", new Class[]{(graphicsClass == null) ? (graphicsClass = loadClass("java.awt.Graphics")) : graphicsClass}));
			methods[METHOD_print13].setDisplayName("");
			methods[METHOD_scrollRectToVisible14] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("scrollRectToVisible", new Class[]{(rectangleClass == null) ? (rectangleClass = loadClass("java.awt.Rectangle")) : rectangleClass}));
			methods[METHOD_scrollRectToVisible14].setDisplayName("");
			// This removePropertyChangeListener takes the property name first and the listener
			// second, and both types come from the shared cache. addPropertyChangeListener at slot
			// 26 uses the same pair.
			methods[METHOD_removePropertyChangeListener15] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("removePropertyChangeListener", new Class[]{(stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass, (propertyChangeListenerClass == null) ? (propertyChangeListenerClass = loadClass("java.beans.PropertyChangeListener")) : propertyChangeListenerClass}));
			methods[METHOD_removePropertyChangeListener15].setDisplayName("");
			methods[METHOD_firePropertyChange16] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("firePropertyChange", new Class[]{(stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass, Byte.TYPE, Byte.TYPE}));
			methods[METHOD_firePropertyChange16].setDisplayName("");
			methods[METHOD_getLocation17] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("getLocation", new Class[]{(pointClass == null) ? (pointClass = loadClass("java.awt.Point")) : pointClass}));
			methods[METHOD_getLocation17].setDisplayName("");
			methods[METHOD_hide18] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("hide", new Class[]{}));
			methods[METHOD_hide18].setDisplayName("");
			methods[METHOD_update19] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("update", new Class[]{(graphicsClass == null) ? (graphicsClass = loadClass("java.awt.Graphics")) : graphicsClass}));
			methods[METHOD_update19].setDisplayName("");
			methods[METHOD_requestFocus20] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("requestFocus", new Class[]{}));
			methods[METHOD_requestFocus20].setDisplayName("");
			methods[METHOD_registerKeyboardAction21] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("registerKeyboardAction", new Class[]{(actionListenerClass == null) ? (actionListenerClass = loadClass("java.awt.event.ActionListener")) : actionListenerClass, (stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass, (keyStrokeClass == null) ? (keyStrokeClass = loadClass("javax.swing.KeyStroke")) : keyStrokeClass, Integer.TYPE}));
			methods[METHOD_registerKeyboardAction21].setDisplayName("");
			methods[METHOD_registerKeyboardAction22] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("registerKeyboardAction", new Class[]{(actionListenerClass == null) ? (actionListenerClass = loadClass("java.awt.event.ActionListener")) : actionListenerClass, (keyStrokeClass == null) ? (keyStrokeClass = loadClass("javax.swing.KeyStroke")) : keyStrokeClass, Integer.TYPE}));
			methods[METHOD_registerKeyboardAction22].setDisplayName("");
			methods[METHOD_isLightweightComponent23] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("isLightweightComponent", new Class[]{(componentClass == null) ? (componentClass = loadClass("java.awt.Component")) : componentClass}));
			methods[METHOD_isLightweightComponent23].setDisplayName("");
			methods[METHOD_firePropertyChange24] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("firePropertyChange", new Class[]{(stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass, Long.TYPE, Long.TYPE}));
			methods[METHOD_firePropertyChange24].setDisplayName("");
			methods[METHOD_paintImmediately25] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("paintImmediately", new Class[]{(rectangleClass == null) ? (rectangleClass = loadClass("java.awt.Rectangle")) : rectangleClass}));
			methods[METHOD_paintImmediately25].setDisplayName("");
			methods[METHOD_addPropertyChangeListener26] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("addPropertyChangeListener", new Class[]{(stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass, (propertyChangeListenerClass == null) ? (propertyChangeListenerClass = loadClass("java.beans.PropertyChangeListener")) : propertyChangeListenerClass}));
			methods[METHOD_addPropertyChangeListener26].setDisplayName("");
			methods[METHOD_revalidate27] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("revalidate", new Class[]{}));
			methods[METHOD_revalidate27].setDisplayName("");
			methods[METHOD_removeNotify28] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("removeNotify", new Class[]{}));
			methods[METHOD_removeNotify28].setDisplayName("");
			methods[METHOD_getInputMap29] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("getInputMap", new Class[]{Integer.TYPE}));
			methods[METHOD_getInputMap29].setDisplayName("");
			methods[METHOD_createToolTip30] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("createToolTip", new Class[]{}));
			methods[METHOD_createToolTip30].setDisplayName("");
			// putClientProperty takes two Object parameters. The array initializer evaluates left
			// to right, so the first element loads objectClass if needed and the second reads the
			// value just stored.
			methods[METHOD_putClientProperty31] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("putClientProperty", new Class[]{(objectClass == null) ? (objectClass = loadClass("java.lang.Object")) : objectClass, (objectClass == null) ? (objectClass = loadClass("java.lang.Object")) : objectClass}));
			methods[METHOD_putClientProperty31].setDisplayName("");
			methods[METHOD_getClientProperty32] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("getClientProperty", new Class[]{(objectClass == null) ? (objectClass = loadClass("java.lang.Object")) : objectClass}));
			methods[METHOD_getClientProperty32].setDisplayName("");
			methods[METHOD_requestDefaultFocus33] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("requestDefaultFocus", new Class[]{}));
			methods[METHOD_requestDefaultFocus33].setDisplayName("");
			methods[METHOD_hasFocus34] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("hasFocus", new Class[]{}));
			methods[METHOD_hasFocus34].setDisplayName("");
			methods[METHOD_resetKeyboardActions35] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("resetKeyboardActions", new Class[]{}));
			methods[METHOD_resetKeyboardActions35].setDisplayName("");
			methods[METHOD_getActionForKeyStroke36] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("getActionForKeyStroke", new Class[]{(keyStrokeClass == null) ? (keyStrokeClass = loadClass("javax.swing.KeyStroke")) : keyStrokeClass}));
			methods[METHOD_getActionForKeyStroke36].setDisplayName("");
			// This repaint takes a long followed by four ints and resolves separately from
			// repaint(Rectangle) at 7, repaint(long) at 109, repaint() at 130 and repaint(int,
			// int, int, int) at 131.
			methods[METHOD_repaint37] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("repaint", new Class[]{Long.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}));
			methods[METHOD_repaint37].setDisplayName("");
			methods[METHOD_firePropertyChange38] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("firePropertyChange", new Class[]{(stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass, Double.TYPE, Double.TYPE}));
			methods[METHOD_firePropertyChange38].setDisplayName("");
			methods[METHOD_enable39] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("enable", new Class[]{}));
			methods[METHOD_enable39].setDisplayName("");
			methods[METHOD_unregisterKeyboardAction40] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("unregisterKeyboardAction", new Class[]{(keyStrokeClass == null) ? (keyStrokeClass = loadClass("javax.swing.KeyStroke")) : keyStrokeClass}));
			methods[METHOD_unregisterKeyboardAction40].setDisplayName("");
			// getListeners takes a Class parameter; classClass caches the Class object for
			// java.lang.Class itself.
			methods[METHOD_getListeners41] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("getListeners", new Class[]{(classClass == null) ? (classClass = loadClass("java.lang.Class")) : classClass}));
			methods[METHOD_getListeners41].setDisplayName("");
			methods[METHOD_paint42] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("paint", new Class[]{(graphicsClass == null) ? (graphicsClass = loadClass("java.awt.Graphics")) : graphicsClass}));
			methods[METHOD_paint42].setDisplayName("");
			methods[METHOD_getSize43] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("getSize", new Class[]{(dimensionClass == null) ? (dimensionClass = loadClass("java.awt.Dimension")) : dimensionClass}));
			methods[METHOD_getSize43].setDisplayName("");
			methods[METHOD_firePropertyChange44] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("firePropertyChange", new Class[]{(stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass, Short.TYPE, Short.TYPE}));
			methods[METHOD_firePropertyChange44].setDisplayName("");
			methods[METHOD_firePropertyChange45] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("firePropertyChange", new Class[]{(stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass, Float.TYPE, Float.TYPE}));
			methods[METHOD_firePropertyChange45].setDisplayName("");
			methods[METHOD_getBounds46] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("getBounds", new Class[]{(rectangleClass == null) ? (rectangleClass = loadClass("java.awt.Rectangle")) : rectangleClass}));
			methods[METHOD_getBounds46].setDisplayName("");
			methods[METHOD_firePropertyChange47] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("firePropertyChange", new Class[]{(stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass, Character.TYPE, Character.TYPE}));
			methods[METHOD_firePropertyChange47].setDisplayName("");
			methods[METHOD_printAll48] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("printAll", new Class[]{(graphicsClass == null) ? (graphicsClass = loadClass("java.awt.Graphics")) : graphicsClass}));
			methods[METHOD_printAll48].setDisplayName("");
			methods[METHOD_firePropertyChange49] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("firePropertyChange", new Class[]{(stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass, Boolean.TYPE, Boolean.TYPE}));
			methods[METHOD_firePropertyChange49].setDisplayName("");
			methods[METHOD_getToolTipText50] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("getToolTipText", new Class[]{(mouseEventClass == null) ? (mouseEventClass = loadClass("java.awt.event.MouseEvent")) : mouseEventClass}));
			methods[METHOD_getToolTipText50].setDisplayName("");
			methods[METHOD_computeVisibleRect51] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("computeVisibleRect", new Class[]{(rectangleClass == null) ? (rectangleClass = loadClass("java.awt.Rectangle")) : rectangleClass}));
			methods[METHOD_computeVisibleRect51].setDisplayName("");
			methods[METHOD_getInsets52] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("getInsets", new Class[]{(insetsClass == null) ? (insetsClass = loadClass("java.awt.Insets")) : insetsClass}));
			methods[METHOD_getInsets52].setDisplayName("");
			methods[METHOD_findComponentAt53] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("findComponentAt", new Class[]{Integer.TYPE, Integer.TYPE}));
			methods[METHOD_findComponentAt53].setDisplayName("");
			methods[METHOD_getComponentAt54] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("getComponentAt", new Class[]{Integer.TYPE, Integer.TYPE}));
			methods[METHOD_getComponentAt54].setDisplayName("");
			methods[METHOD_remove55] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("remove", new Class[]{Integer.TYPE}));
			methods[METHOD_remove55].setDisplayName("");
			methods[METHOD_isAncestorOf56] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("isAncestorOf", new Class[]{(componentClass == null) ? (componentClass = loadClass("java.awt.Component")) : componentClass}));
			methods[METHOD_isAncestorOf56].setDisplayName("");
			methods[METHOD_preferredSize57] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("preferredSize", new Class[]{}));
			methods[METHOD_preferredSize57].setDisplayName("");
			methods[METHOD_findComponentAt58] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("findComponentAt", new Class[]{(pointClass == null) ? (pointClass = loadClass("java.awt.Point")) : pointClass}));
			methods[METHOD_findComponentAt58].setDisplayName("");
			methods[METHOD_invalidate59] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("invalidate", new Class[]{}));
			methods[METHOD_invalidate59].setDisplayName("");
			// add(Component, int). The add overloads sit at slots 60, 61, 63, 70, 79 and 95, each
			// told apart only by its parameter list, so every one needs its own exact Class array.
			methods[METHOD_add60] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("add", new Class[]{(componentClass == null) ? (componentClass = loadClass("java.awt.Component")) : componentClass, Integer.TYPE}));
			methods[METHOD_add60].setDisplayName("");
			methods[METHOD_add61] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("add", new Class[]{(componentClass == null) ? (componentClass = loadClass("java.awt.Component")) : componentClass, (objectClass == null) ? (objectClass = loadClass("java.lang.Object")) : objectClass, Integer.TYPE}));
			methods[METHOD_add61].setDisplayName("");
			methods[METHOD_layout62] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("layout", new Class[]{}));
			methods[METHOD_layout62].setDisplayName("");
			methods[METHOD_add63] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("add", new Class[]{(componentClass == null) ? (componentClass = loadClass("java.awt.Component")) : componentClass}));
			methods[METHOD_add63].setDisplayName("");
			methods[METHOD_printComponents64] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("printComponents", new Class[]{(graphicsClass == null) ? (graphicsClass = loadClass("java.awt.Graphics")) : graphicsClass}));
			methods[METHOD_printComponents64].setDisplayName("");
			// list(PrintWriter, int). The other list overloads are at 75 with PrintStream and int,
			// at 100 and 101 with a single PrintWriter or PrintStream, and at 125 with no
			// arguments.
			methods[METHOD_list65] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("list", new Class[]{(printWriterClass == null) ? (printWriterClass = loadClass("java.io.PrintWriter")) : printWriterClass, Integer.TYPE}));
			methods[METHOD_list65].setDisplayName("");
			methods[METHOD_doLayout66] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("doLayout", new Class[]{}));
			methods[METHOD_doLayout66].setDisplayName("");
			// deliverEvent takes java.awt.Event, cached in eventClass. The mouse, key and focus
			// handlers, handleEvent, postEvent and action further down reuse that field.
			methods[METHOD_deliverEvent67] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("deliverEvent", new Class[]{(eventClass == null) ? (eventClass = loadClass("java.awt.Event")) : eventClass}));
			methods[METHOD_deliverEvent67].setDisplayName("");
			methods[METHOD_countComponents68] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("countComponents", new Class[]{}));
			methods[METHOD_countComponents68].setDisplayName("");
			methods[METHOD_paintComponents69] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("paintComponents", new Class[]{(graphicsClass == null) ? (graphicsClass = loadClass("java.awt.Graphics")) : graphicsClass}));
			methods[METHOD_paintComponents69].setDisplayName("");
			methods[METHOD_add70] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("add", new Class[]{(stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass, (componentClass == null) ? (componentClass = loadClass("java.awt.Component")) : componentClass}));
			methods[METHOD_add70].setDisplayName("");
			methods[METHOD_getComponentAt71] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("getComponentAt", new Class[]{(pointClass == null) ? (pointClass = loadClass("java.awt.Point")) : pointClass}));
			methods[METHOD_getComponentAt71].setDisplayName("");
			methods[METHOD_minimumSize72] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("minimumSize", new Class[]{}));
			methods[METHOD_minimumSize72].setDisplayName("");
			methods[METHOD_validate73] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("validate", new Class[]{}));
			methods[METHOD_validate73].setDisplayName("");
			// remove(Component). The other remove overloads are remove(int) at 55 and
			// remove(MenuComponent) at 107.
			methods[METHOD_remove74] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("remove", new Class[]{(componentClass == null) ? (componentClass = loadClass("java.awt.Component")) : componentClass}));
			methods[METHOD_remove74].setDisplayName("");
			methods[METHOD_list75] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("list", new Class[]{(printStreamClass == null) ? (printStreamClass = loadClass("java.io.PrintStream")) : printStreamClass, Integer.TYPE}));
			methods[METHOD_list75].setDisplayName("");
			methods[METHOD_insets76] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("insets", new Class[]{}));
			methods[METHOD_insets76].setDisplayName("");
			methods[METHOD_removeAll77] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("removeAll", new Class[]{}));
			methods[METHOD_removeAll77].setDisplayName("");
			methods[METHOD_locate78] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("locate", new Class[]{Integer.TYPE, Integer.TYPE}));
			methods[METHOD_locate78].setDisplayName("");
			methods[METHOD_add79] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("add", new Class[]{(componentClass == null) ? (componentClass = loadClass("java.awt.Component")) : componentClass, (objectClass == null) ? (objectClass = loadClass("java.lang.Object")) : objectClass}));
			methods[METHOD_add79].setDisplayName("");
			methods[METHOD_gotFocus80] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("gotFocus", new Class[]{(eventClass == null) ? (eventClass = loadClass("java.awt.Event")) : eventClass, (objectClass == null) ? (objectClass = loadClass("java.lang.Object")) : objectClass}));
			methods[METHOD_gotFocus80].setDisplayName("");
			methods[METHOD_setSize81] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("setSize", new Class[]{Integer.TYPE, Integer.TYPE}));
			methods[METHOD_setSize81].setDisplayName("");
			methods[METHOD_mouseExit82] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("mouseExit", new Class[]{(eventClass == null) ? (eventClass = loadClass("java.awt.Event")) : eventClass, Integer.TYPE, Integer.TYPE}));
			methods[METHOD_mouseExit82].setDisplayName("");
			methods[METHOD_getLocation83] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("getLocation", new Class[]{}));
			methods[METHOD_getLocation83].setDisplayName("");
			methods[METHOD_setSize84] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("setSize", new Class[]{(dimensionClass == null) ? (dimensionClass = loadClass("java.awt.Dimension")) : dimensionClass}));
			methods[METHOD_setSize84].setDisplayName("");
			methods[METHOD_prepareImage85] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("prepareImage", new Class[]{(imageClass == null) ? (imageClass = loadClass("java.awt.Image")) : imageClass, (imageObserverClass == null) ? (imageObserverClass = loadClass("java.awt.image.ImageObserver")) : imageObserverClass}));
			methods[METHOD_prepareImage85].setDisplayName("");
			methods[METHOD_prepareImage86] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("prepareImage", new Class[]{(imageClass == null) ? (imageClass = loadClass("java.awt.Image")) : imageClass, Integer.TYPE, Integer.TYPE, (imageObserverClass == null) ? (imageObserverClass = loadClass("java.awt.image.ImageObserver")) : imageObserverClass}));
			methods[METHOD_prepareImage86].setDisplayName("");
			// show(boolean) is slot 87 and show() is slot 119; enable likewise appears twice, as
			// enable() at 39 and enable(boolean) at 122.
			methods[METHOD_show87] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("show", new Class[]{Boolean.TYPE}));
			methods[METHOD_show87].setDisplayName("");
			methods[METHOD_contains88] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("contains", new Class[]{(pointClass == null) ? (pointClass = loadClass("java.awt.Point")) : pointClass}));
			methods[METHOD_contains88].setDisplayName("");
			methods[METHOD_mouseMove89] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("mouseMove", new Class[]{(eventClass == null) ? (eventClass = loadClass("java.awt.Event")) : eventClass, Integer.TYPE, Integer.TYPE}));
			methods[METHOD_mouseMove89].setDisplayName("");
			methods[METHOD_setLocation90] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("setLocation", new Class[]{(pointClass == null) ? (pointClass = loadClass("java.awt.Point")) : pointClass}));
			methods[METHOD_setLocation90].setDisplayName("");
			methods[METHOD_handleEvent91] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("handleEvent", new Class[]{(eventClass == null) ? (eventClass = loadClass("java.awt.Event")) : eventClass}));
			methods[METHOD_handleEvent91].setDisplayName("");
			methods[METHOD_toString92] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("toString", new Class[]{}));
			methods[METHOD_toString92].setDisplayName("");
			// dispatchEvent takes java.awt.AWTEvent, cached in awtEventClass, which is separate
			// from the eventClass used for java.awt.Event parameters.
			methods[METHOD_dispatchEvent93] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("dispatchEvent", new Class[]{(awtEventClass == null) ? (awtEventClass = loadClass("java.awt.AWTEvent")) : awtEventClass}));
			methods[METHOD_dispatchEvent93].setDisplayName("");
			methods[METHOD_location94] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("location", new Class[]{}));
			methods[METHOD_location94].setDisplayName("");
			methods[METHOD_add95] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("add", new Class[]{(popupMenuClass == null) ? (popupMenuClass = loadClass("java.awt.PopupMenu")) : popupMenuClass}));
			methods[METHOD_add95].setDisplayName("");
			methods[METHOD_mouseDown96] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("mouseDown", new Class[]{(eventClass == null) ? (eventClass = loadClass("java.awt.Event")) : eventClass, Integer.TYPE, Integer.TYPE}));
			methods[METHOD_mouseDown96].setDisplayName("");
			methods[METHOD_checkImage97] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("checkImage", new Class[]{(imageClass == null) ? (imageClass = loadClass("java.awt.Image")) : imageClass, (imageObserverClass == null) ? (imageObserverClass = loadClass("java.awt.image.ImageObserver")) : imageObserverClass}));
			methods[METHOD_checkImage97].setDisplayName("");
			methods[METHOD_checkImage98] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("checkImage", new Class[]{(imageClass == null) ? (imageClass = loadClass("java.awt.Image")) : imageClass, Integer.TYPE, Integer.TYPE, (imageObserverClass == null) ? (imageObserverClass = loadClass("java.awt.image.ImageObserver")) : imageObserverClass}));
			methods[METHOD_checkImage98].setDisplayName("");
			methods[METHOD_keyDown99] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("keyDown", new Class[]{(eventClass == null) ? (eventClass = loadClass("java.awt.Event")) : eventClass, Integer.TYPE}));
			methods[METHOD_keyDown99].setDisplayName("");
			methods[METHOD_list100] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("list", new Class[]{(printWriterClass == null) ? (printWriterClass = loadClass("java.io.PrintWriter")) : printWriterClass}));
			methods[METHOD_list100].setDisplayName("");
			methods[METHOD_list101] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("list", new Class[]{(printStreamClass == null) ? (printStreamClass = loadClass("java.io.PrintStream")) : printStreamClass}));
			methods[METHOD_list101].setDisplayName("");
			methods[METHOD_mouseEnter102] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("mouseEnter", new Class[]{(eventClass == null) ? (eventClass = loadClass("java.awt.Event")) : eventClass, Integer.TYPE, Integer.TYPE}));
			methods[METHOD_mouseEnter102].setDisplayName("");
			methods[METHOD_resize103] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("resize", new Class[]{(dimensionClass == null) ? (dimensionClass = loadClass("java.awt.Dimension")) : dimensionClass}));
			methods[METHOD_resize103].setDisplayName("");
			methods[METHOD_lostFocus104] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("lostFocus", new Class[]{(eventClass == null) ? (eventClass = loadClass("java.awt.Event")) : eventClass, (objectClass == null) ? (objectClass = loadClass("java.lang.Object")) : objectClass}));
			methods[METHOD_lostFocus104].setDisplayName("");
			methods[METHOD_size105] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("size", new Class[]{}));
			methods[METHOD_size105].setDisplayName("");
			methods[METHOD_postEvent106] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("postEvent", new Class[]{(eventClass == null) ? (eventClass = loadClass("java.awt.Event")) : eventClass}));
			methods[METHOD_postEvent106].setDisplayName("");
			methods[METHOD_remove107] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("remove", new Class[]{(menuComponentClass == null) ? (menuComponentClass = loadClass("java.awt.MenuComponent")) : menuComponentClass}));
			methods[METHOD_remove107].setDisplayName("");
			methods[METHOD_keyUp108] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("keyUp", new Class[]{(eventClass == null) ? (eventClass = loadClass("java.awt.Event")) : eventClass, Integer.TYPE}));
			methods[METHOD_keyUp108].setDisplayName("");
			methods[METHOD_repaint109] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("repaint", new Class[]{Long.TYPE}));
			methods[METHOD_repaint109].setDisplayName("");
			methods[METHOD_paintAll110] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("paintAll", new Class[]{(graphicsClass == null) ? (graphicsClass = loadClass("java.awt.Graphics")) : graphicsClass}));
			methods[METHOD_paintAll110].setDisplayName("");
			methods[METHOD_mouseDrag111] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("mouseDrag", new Class[]{(eventClass == null) ? (eventClass = loadClass("java.awt.Event")) : eventClass, Integer.TYPE, Integer.TYPE}));
			methods[METHOD_mouseDrag111].setDisplayName("");
			methods[METHOD_enableInputMethods112] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("enableInputMethods", new Class[]{Boolean.TYPE}));
			methods[METHOD_enableInputMethods112].setDisplayName("");
			methods[METHOD_setBounds113] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("setBounds", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}));
			methods[METHOD_setBounds113].setDisplayName("");
			methods[METHOD_getFontMetrics114] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("getFontMetrics", new Class[]{(fontClass == null) ? (fontClass = loadClass("java.awt.Font")) : fontClass}));
			methods[METHOD_getFontMetrics114].setDisplayName("");
			methods[METHOD_createImage115] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("createImage", new Class[]{(imageProducerClass == null) ? (imageProducerClass = loadClass("java.awt.image.ImageProducer")) : imageProducerClass}));
			methods[METHOD_createImage115].setDisplayName("");
			methods[METHOD_resize116] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("resize", new Class[]{Integer.TYPE, Integer.TYPE}));
			methods[METHOD_resize116].setDisplayName("");
			methods[METHOD_move117] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("move", new Class[]{Integer.TYPE, Integer.TYPE}));
			methods[METHOD_move117].setDisplayName("");
			methods[METHOD_transferFocus118] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("transferFocus", new Class[]{}));
			methods[METHOD_transferFocus118].setDisplayName("");
			methods[METHOD_show119] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("show", new Class[]{}));
			methods[METHOD_show119].setDisplayName("");
			// imageUpdate takes an Image followed by five ints, so its Class array has six
			// entries; a different count would not match and getMethod would throw.
			methods[METHOD_imageUpdate120] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("imageUpdate", new Class[]{(imageClass == null) ? (imageClass = loadClass("java.awt.Image")) : imageClass, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}));
			methods[METHOD_imageUpdate120].setDisplayName("");
			methods[METHOD_createImage121] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("createImage", new Class[]{Integer.TYPE, Integer.TYPE}));
			methods[METHOD_createImage121].setDisplayName("");
			methods[METHOD_enable122] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("enable", new Class[]{Boolean.TYPE}));
			methods[METHOD_enable122].setDisplayName("");
			methods[METHOD_setLocation123] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("setLocation", new Class[]{Integer.TYPE, Integer.TYPE}));
			methods[METHOD_setLocation123].setDisplayName("");
			methods[METHOD_nextFocus124] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("nextFocus", new Class[]{}));
			methods[METHOD_nextFocus124].setDisplayName("");
			methods[METHOD_list125] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("list", new Class[]{}));
			methods[METHOD_list125].setDisplayName("");
			methods[METHOD_bounds126] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("bounds", new Class[]{}));
			methods[METHOD_bounds126].setDisplayName("");
			methods[METHOD_mouseUp127] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("mouseUp", new Class[]{(eventClass == null) ? (eventClass = loadClass("java.awt.Event")) : eventClass, Integer.TYPE, Integer.TYPE}));
			methods[METHOD_mouseUp127].setDisplayName("");
			methods[METHOD_getSize128] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("getSize", new Class[]{}));
			methods[METHOD_getSize128].setDisplayName("");
			methods[METHOD_inside129] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("inside", new Class[]{Integer.TYPE, Integer.TYPE}));
			methods[METHOD_inside129].setDisplayName("");
			methods[METHOD_repaint130] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("repaint", new Class[]{}));
			methods[METHOD_repaint130].setDisplayName("");
			methods[METHOD_repaint131] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("repaint", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}));
			methods[METHOD_repaint131].setDisplayName("");
			// Last method slot, 132: action with an Event and an Object argument.
			methods[METHOD_action132] = new MethodDescriptor(com.caldazo.sm.provisioning.ui.explorer.Explorer.class.getMethod("action", new Class[]{(eventClass == null) ? (eventClass = loadClass("java.awt.Event")) : eventClass, (objectClass == null) ? (objectClass = loadClass("java.lang.Object")) : objectClass}));
			methods[METHOD_action132].setDisplayName("");
		} catch (Exception e) {
		}

		// Returned whether or not the try block finished; a failed lookup leaves null entries from
		// that slot onward.
		return methods;
	}

	/**
	 * Stored as -1 and returned by getDefaultPropertyIndex. A value from 0 to 68 would instead
	 * point at one slot of the property array; for example, 58 would select viewTitle.
	 */
	private static final int defaultPropertyIndex = -1;
	/**
	 * Same convention for event sets: -1 here, whereas a value from 0 to 11 would select one slot
	 * of the event-set array, for example 7 for propertyChangeListener.
	 */
	private static final int defaultEventIndex = -1;

	/**
	 * Gets the bean's <code>BeanDescriptor</code>s.
	 *
	 * @return BeanDescriptor describing the editable
	 * properties of this bean. May return null if the
	 * information should be obtained by automatic analysis.
	 */
	public BeanDescriptor getBeanDescriptor() {
		// Delegates to the static builder, so each call returns a new BeanDescriptor rather than a
		// shared one.
		return getBdescriptor();
	}

	/**
	 * Gets the bean's <code>PropertyDescriptor</code>s.
	 *
	 * @return An array of PropertyDescriptors describing the editable
	 * properties supported by this bean. May return null if the
	 * information should be obtained by automatic analysis.
	 * <p>
	 * If a property is indexed, then its entry in the result array will
	 * belong to the IndexedPropertyDescriptor subclass of PropertyDescriptor.
	 * A client of getPropertyDescriptors can use "instanceof" to check
	 * if a given PropertyDescriptor is an IndexedPropertyDescriptor.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		// Builds a fresh array on every call through getPdescriptor, so changing an entry of the
		// returned array does not affect what later calls return.
		return getPdescriptor();
	}

	/**
	 * Gets the bean's <code>EventSetDescriptor</code>s.
	 *
	 * @return An array of EventSetDescriptors describing the kinds of
	 * events fired by this bean. May return null if the information
	 * should be obtained by automatic analysis.
	 */
	public EventSetDescriptor[] getEventSetDescriptors() {
		// Builds a fresh twelve-slot array on every call through getEdescriptor; a class that
		// cannot be loaded surfaces here as NoClassDefFoundError.
		return getEdescriptor();
	}

	/**
	 * Gets the bean's <code>MethodDescriptor</code>s.
	 *
	 * @return An array of MethodDescriptors describing the methods
	 * implemented by this bean. May return null if the information
	 * should be obtained by automatic analysis.
	 */
	public MethodDescriptor[] getMethodDescriptors() {
		// Builds a fresh 133-slot array on every call through getMdescriptor, which performs all
		// 133 reflective lookups again each time.
		return getMdescriptor();
	}

	/**
	 * A bean may have a "default" property that is the property that will
	 * mostly commonly be initially chosen for update by human's who are
	 * customizing the bean.
	 *
	 * @return Index of default property in the PropertyDescriptor array
	 * returned by getPropertyDescriptors.
	 * <P>	Returns -1 if there is no default property.
	 */
	public int getDefaultPropertyIndex() {
		// Returns -1 from defaultPropertyIndex, so no entry of the property array is marked as the
		// default.
		return defaultPropertyIndex;
	}

	/**
	 * Returns defaultEventIndex, -1, so no event set is marked as the default; any other value
	 * would have to index the array from getEventSetDescriptors.
	 */
	public int getDefaultEventIndex() {
		return defaultEventIndex;
	}

	/**
	 * Package-private helper that resolves a class from its fully qualified name for the
	 * descriptor builders. The one-argument Class.forName uses the defining loader of this class
	 * and initializes the loaded class if it is not yet initialized.
	 */
	static Class<?> loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException x) {
			// A missing class is rethrown as NoClassDefFoundError with the ClassNotFoundException
			// as its cause. initCause returns Throwable, hence the cast back. Being an Error, it
			// passes through the IntrospectionException and Exception handlers in the builders.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
		}
	}


	// Lazily resolved classes used in the descriptors
	static Class<?> mouseMotionListenerClass = null;
	/**
	 * These cache fields are static and package-private and start as null. Each is written the
	 * first time a builder's conditional finds it null, and after that every builder reads the
	 * stored Class instead of calling loadClass.
	 */
	static Class<?> ancestorListenerClass = null;
	static Class<?> inputMethodListenerClass = null;
	static Class<?> componentListenerClass = null;
	static Class<?> hierarchyBoundsListenerClass = null;
	static Class<?> mouseListenerClass = null;
	static Class<?> focusListenerClass = null;
	/**
	 * Shared by two builders: getEdescriptor uses it for the property change event set, and
	 * getMdescriptor uses it for the add and remove listener lookups.
	 */
	static Class<?> propertyChangeListenerClass = null;
	static Class<?> keyListenerClass = null;
	static Class<?> hierarchyListenerClass = null;
	static Class<?> containerListenerClass = null;
	static Class<?> vetoableChangeListenerClass = null;
	static Class<?> keyStrokeClass = null;
	static Class<?> rectangleClass = null;
	static Class<?> mouseEventClass = null;
	/**
	 * Read by the firePropertyChange overloads, the property change listener lookups,
	 * registerKeyboardAction and add(String, Component), all in getMdescriptor.
	 */
	static Class<?> stringClass = null;
	static Class<?> inputMapClass = null;
	static Class<?> graphicsClass = null;
	static Class<?> pointClass = null;
	static Class<?> actionListenerClass = null;
	static Class<?> componentClass = null;
	/**
	 * Holds java.lang.Object for putClientProperty, getClientProperty, the add overloads with a
	 * constraint, and the focus and action handlers.
	 */
	static Class<?> objectClass = null;
	static Class<?> classClass = null;
	static Class<?> dimensionClass = null;
	static Class<?> insetsClass = null;
	static Class<?> printWriterClass = null;
	/**
	 * Holds java.awt.Event, the parameter type of the event-style handlers such as mouseDown,
	 * keyUp and handleEvent; awtEventClass below is a different type.
	 */
	static Class<?> eventClass = null;
	static Class<?> printStreamClass = null;
	static Class<?> imageClass = null;
	static Class<?> imageObserverClass = null;
	static Class<?> awtEventClass = null;
	static Class<?> popupMenuClass = null;
	static Class<?> menuComponentClass = null;
	static Class<?> fontClass = null;
	/**
	 * Read only by the createImage lookup at method slot 115, which takes an ImageProducer.
	 */
	static Class<?> imageProducerClass = null;
}
