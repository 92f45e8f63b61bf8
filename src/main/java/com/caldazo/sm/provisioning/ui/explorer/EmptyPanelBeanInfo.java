/*
 * Supplies hand-built JavaBeans metadata for EmptyPanel: a bean descriptor, arrays of 64 property,
 * 12 event-set and 125 method descriptors, and -1 as both the default property and default event
 * index. Each public getter delegates to a private static builder that allocates a fresh array and
 * fills its slots through named integer constants, so each array length must stay one above its
 * highest constant. Each descriptor binds to EmptyPanel by method name, and method descriptors
 * also bind by exact parameter types, when the builder runs. A lookup failure ends that builder's
 * try block early, and the partly filled array is still returned. No state is shared between
 * calls, and the getters may be called in any order.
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
 * Overrides the SimpleBeanInfo getters, which return null or -1 by default. The java.beans
 * Introspector can then take the listed descriptors as given instead of deriving them by
 * reflection. The Introspector pairs a BeanInfo with its bean by the name EmptyPanel plus the
 * BeanInfo suffix in the same package, so renaming either class breaks the pairing.
 */
public class EmptyPanelBeanInfo extends SimpleBeanInfo {
	// Bean descriptor
	private static BeanDescriptor getBdescriptor() {
		// The second constructor argument is the customizer class; passing null attaches no
		// customizer to the bean.
		BeanDescriptor beanDescriptor = new BeanDescriptor(
				com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
				null);

		// A new BeanDescriptor is built on every call, so a caller that changes it, for example by
		// setting a display name, does not affect later calls.
		return beanDescriptor;
	}

	// Property identifiers
	private static final int PROPERTY_components = 0;
	private static final int PROPERTY_focusTraversable = 1;
	/**
	 * Index constants are only positions in the property array. Their values must be unique and
	 * cover 0 through 63 with no gaps, or one descriptor would overwrite another and leave a null
	 * slot.
	 */
	private static final int PROPERTY_optimizedDrawingEnabled = 2;
	private static final int PROPERTY_dropTarget = 3;
	private static final int PROPERTY_border = 4;
	private static final int PROPERTY_y = 5;
	private static final int PROPERTY_x = 6;
	private static final int PROPERTY_visible = 7;
	private static final int PROPERTY_requestFocusEnabled = 8;
	private static final int PROPERTY_colorModel = 9;
	private static final int PROPERTY_managingFocus = 10;
	private static final int PROPERTY_background = 11;
	private static final int PROPERTY_foreground = 12;
	private static final int PROPERTY_rootPane = 13;
	private static final int PROPERTY_debugGraphicsOptions = 14;
	private static final int PROPERTY_graphicsConfiguration = 15;
	private static final int PROPERTY_name = 16;
	private static final int PROPERTY_preferredSizeSet = 17;
	private static final int PROPERTY_toolkit = 18;
	private static final int PROPERTY_enabled = 19;
	private static final int PROPERTY_lightweight = 20;
	private static final int PROPERTY_inputMethodRequests = 21;
	private static final int PROPERTY_font = 22;
	private static final int PROPERTY_registeredKeyStrokes = 23;
	private static final int PROPERTY_bounds = 24;
	private static final int PROPERTY_treeLock = 25;
	private static final int PROPERTY_showing = 26;
	private static final int PROPERTY_doubleBuffered = 27;
	private static final int PROPERTY_visibleRect = 28;
	private static final int PROPERTY_verifyInputWhenFocusTarget = 29;
	private static final int PROPERTY_inputContext = 30;
	private static final int PROPERTY_displayable = 31;
	private static final int PROPERTY_accessibleContext = 32;
	private static final int PROPERTY_nextFocusableComponent = 33;
	private static final int PROPERTY_componentOrientation = 34;
	private static final int PROPERTY_graphics = 35;
	private static final int PROPERTY_peer = 36;
	private static final int PROPERTY_componentCount = 37;
	private static final int PROPERTY_locationOnScreen = 38;
	private static final int PROPERTY_toolTipText = 39;
	/**
	 * alignmentY and alignmentX are listed Y before X. Any order works as long as each name's
	 * constant is used for its own descriptor below.
	 */
	private static final int PROPERTY_alignmentY = 40;
	private static final int PROPERTY_alignmentX = 41;
	private static final int PROPERTY_minimumSizeSet = 42;
	private static final int PROPERTY_cursor = 43;
	private static final int PROPERTY_parent = 44;
	private static final int PROPERTY_maximumSize = 45;
	private static final int PROPERTY_maximumSizeSet = 46;
	private static final int PROPERTY_inputVerifier = 47;
	private static final int PROPERTY_minimumSize = 48;
	private static final int PROPERTY_height = 49;
	private static final int PROPERTY_actionMap = 50;
	private static final int PROPERTY_paintingTile = 51;
	private static final int PROPERTY_autoscrolls = 52;
	private static final int PROPERTY_insets = 53;
	private static final int PROPERTY_width = 54;
	private static final int PROPERTY_valid = 55;
	private static final int PROPERTY_locale = 56;
	private static final int PROPERTY_preferredSize = 57;
	private static final int PROPERTY_opaque = 58;
	private static final int PROPERTY_validateRoot = 59;
	private static final int PROPERTY_UIClassID = 60;
	private static final int PROPERTY_topLevelAncestor = 61;
	private static final int PROPERTY_focusCycleRoot = 62;
	/**
	 * Highest property index. The array in getPdescriptor has length 64, exactly one more than
	 * this value; a new property needs both a new constant and a larger array.
	 */
	private static final int PROPERTY_component = 63;

	// Property array
	private static PropertyDescriptor[] getPdescriptor() {
		// Sized to match the PROPERTY_ constants, which run 0 to 63. An index of 64 or more would
		// throw ArrayIndexOutOfBoundsException, which the IntrospectionException catch below does
		// not handle, so it would reach the caller.
		PropertyDescriptor[] properties = new PropertyDescriptor[64];

		// Each PropertyDescriptor constructor looks up the named getter and setter on EmptyPanel
		// and throws IntrospectionException if one is missing or has the wrong shape. On the first
		// such failure the remaining assignments are skipped, and their slots stay null in the
		// returned array.
		try {
			// A null write-method name makes the property read-only. Here the property type comes
			// from the return type of getComponents, and no setter is looked up.
			properties[PROPERTY_components] = new PropertyDescriptor(
					"components",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getComponents", // NOI18N
					null);
			// The boolean getter is named explicitly, so this constructor needs no naming
			// convention to find the is-prefixed reader.
			properties[PROPERTY_focusTraversable] = new PropertyDescriptor(
					"focusTraversable",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"isFocusTraversable", null); // NOI18N
			properties[PROPERTY_optimizedDrawingEnabled] = new PropertyDescriptor(
					"optimizedDrawingEnabled",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"isOptimizedDrawingEnabled", null); // NOI18N
			// Read-write property: the setter must take one parameter of the type that
			// getDropTarget returns, because the descriptor checks the pair against each other.
			properties[PROPERTY_dropTarget] = new PropertyDescriptor(
					"dropTarget",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getDropTarget", "setDropTarget"); // NOI18N
			properties[PROPERTY_border] = new PropertyDescriptor(
					"border",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getBorder", "setBorder"); // NOI18N
			// x and y are read-only here because only their getters are named. Position changes go
			// through the bounds property or the setLocation method descriptors further down.
			properties[PROPERTY_y] = new PropertyDescriptor("y",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getY", null); // NOI18N
			properties[PROPERTY_x] = new PropertyDescriptor("x",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getX", null); // NOI18N
			// visible pairs isVisible with setVisible. The show and hide method descriptors
			// further down reach the same state through separate method entries.
			properties[PROPERTY_visible] = new PropertyDescriptor(
					"visible",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"isVisible", "setVisible"); // NOI18N
			properties[PROPERTY_requestFocusEnabled] = new PropertyDescriptor(
					"requestFocusEnabled",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"isRequestFocusEnabled", "setRequestFocusEnabled"); // NOI18N
			// colorModel, managingFocus and rootPane are reported read-only, so bean tools show
			// them but offer no editor that writes them back.
			properties[PROPERTY_colorModel] = new PropertyDescriptor(
					"colorModel",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getColorModel", null); // NOI18N
			properties[PROPERTY_managingFocus] = new PropertyDescriptor(
					"managingFocus",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"isManagingFocus", null); // NOI18N
			// background and foreground are read-write pairs. Their setters take the same type
			// their getters return, which the descriptor requires.
			properties[PROPERTY_background] = new PropertyDescriptor(
					"background",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getBackground", "setBackground"); // NOI18N
			properties[PROPERTY_foreground] = new PropertyDescriptor(
					"foreground",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getForeground", "setForeground"); // NOI18N
			properties[PROPERTY_rootPane] = new PropertyDescriptor(
					"rootPane",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getRootPane", null); // NOI18N
			// debugGraphicsOptions is a read-write property whose getter and setter both carry the
			// full name, so the descriptor resolves them directly by the names given.
			properties[PROPERTY_debugGraphicsOptions] = new PropertyDescriptor(
					"debugGraphicsOptions",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getDebugGraphicsOptions", "setDebugGraphicsOptions"); // NOI18N
			properties[PROPERTY_graphicsConfiguration] = new PropertyDescriptor(
					"graphicsConfiguration",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getGraphicsConfiguration", null); // NOI18N
			// name is read-write. The property name string given as the first argument is used as
			// is and is not derived from the method names.
			properties[PROPERTY_name] = new PropertyDescriptor(
					"name",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getName", "setName"); // NOI18N
			// preferredSizeSet is a read-only flag, separate from the read-write preferredSize
			// property further down. Changing one entry does not change the other.
			properties[PROPERTY_preferredSizeSet] = new PropertyDescriptor(
					"preferredSizeSet",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"isPreferredSizeSet", null); // NOI18N
			properties[PROPERTY_toolkit] = new PropertyDescriptor(
					"toolkit",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getToolkit", null); // NOI18N
			properties[PROPERTY_enabled] = new PropertyDescriptor(
					"enabled",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"isEnabled", "setEnabled"); // NOI18N
			properties[PROPERTY_lightweight] = new PropertyDescriptor(
					"lightweight",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"isLightweight", null); // NOI18N
			properties[PROPERTY_inputMethodRequests] = new PropertyDescriptor(
					"inputMethodRequests",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getInputMethodRequests", null); // NOI18N
			properties[PROPERTY_font] = new PropertyDescriptor(
					"font",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getFont", "setFont"); // NOI18N
			// registeredKeyStrokes is read-only, and the descriptor's type comes from
			// getRegisteredKeyStrokes' return type, an array. Keyboard actions are changed only
			// through the registerKeyboardAction method descriptors below.
			properties[PROPERTY_registeredKeyStrokes] = new PropertyDescriptor(
					"registeredKeyStrokes",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getRegisteredKeyStrokes", null); // NOI18N
			// getBounds has an overload taking a Rectangle, and setBounds has one taking four
			// ints. The descriptor takes the no-argument getter and the one-argument setter whose
			// parameter type matches the getter's return type, so those overloads are left to the
			// method descriptors below.
			properties[PROPERTY_bounds] = new PropertyDescriptor(
					"bounds",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getBounds", "setBounds"); // NOI18N
			// treeLock is reported read-only through getTreeLock.
			properties[PROPERTY_treeLock] = new PropertyDescriptor(
					"treeLock",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getTreeLock", null); // NOI18N
			properties[PROPERTY_showing] = new PropertyDescriptor(
					"showing",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"isShowing", null); // NOI18N
			// doubleBuffered uses the is and set pair. It is one of the few boolean properties
			// here that also has a setter.
			properties[PROPERTY_doubleBuffered] = new PropertyDescriptor(
					"doubleBuffered",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"isDoubleBuffered", "setDoubleBuffered"); // NOI18N
			properties[PROPERTY_visibleRect] = new PropertyDescriptor(
					"visibleRect",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getVisibleRect", null); // NOI18N
			// A boolean property may use a get-prefixed reader, as here. The explicit method names
			// make that acceptable to the descriptor.
			properties[PROPERTY_verifyInputWhenFocusTarget] = new PropertyDescriptor(
					"verifyInputWhenFocusTarget",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getVerifyInputWhenFocusTarget", "setVerifyInputWhenFocusTarget"); // NOI18N
			properties[PROPERTY_inputContext] = new PropertyDescriptor(
					"inputContext",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getInputContext", null); // NOI18N
			properties[PROPERTY_displayable] = new PropertyDescriptor(
					"displayable",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"isDisplayable", null); // NOI18N
			properties[PROPERTY_accessibleContext] = new PropertyDescriptor(
					"accessibleContext",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getAccessibleContext", null); // NOI18N
			// nextFocusableComponent pairs a getter and setter named after the property, so this
			// works as a read-write entry.
			properties[PROPERTY_nextFocusableComponent] = new PropertyDescriptor(
					"nextFocusableComponent",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getNextFocusableComponent", "setNextFocusableComponent"); // NOI18N
			properties[PROPERTY_componentOrientation] = new PropertyDescriptor(
					"componentOrientation",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getComponentOrientation", "setComponentOrientation"); // NOI18N
			properties[PROPERTY_graphics] = new PropertyDescriptor(
					"graphics",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getGraphics", null); // NOI18N
			// peer is read-only through getPeer. If EmptyPanel has no public getPeer, this
			// constructor throws, and every later slot in the property array stays null.
			properties[PROPERTY_peer] = new PropertyDescriptor(
					"peer",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getPeer", null); // NOI18N
			// componentCount is the read-only count, separate from the components array at index 0
			// and the indexed component property at index 63.
			properties[PROPERTY_componentCount] = new PropertyDescriptor(
					"componentCount",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getComponentCount", null); // NOI18N
			properties[PROPERTY_locationOnScreen] = new PropertyDescriptor(
					"locationOnScreen",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getLocationOnScreen", null); // NOI18N
			properties[PROPERTY_toolTipText] = new PropertyDescriptor(
					"toolTipText",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getToolTipText", "setToolTipText"); // NOI18N
			// alignmentY and alignmentX are read-write float pairs and are registered
			// independently of each other.
			properties[PROPERTY_alignmentY] = new PropertyDescriptor(
					"alignmentY",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getAlignmentY", "setAlignmentY"); // NOI18N
			properties[PROPERTY_alignmentX] = new PropertyDescriptor(
					"alignmentX",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getAlignmentX", "setAlignmentX"); // NOI18N
			// minimumSizeSet and maximumSizeSet are read-only flags that accompany the read-write
			// minimumSize and maximumSize entries.
			properties[PROPERTY_minimumSizeSet] = new PropertyDescriptor(
					"minimumSizeSet",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"isMinimumSizeSet", null); // NOI18N
			properties[PROPERTY_cursor] = new PropertyDescriptor(
					"cursor",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getCursor", "setCursor"); // NOI18N
			properties[PROPERTY_parent] = new PropertyDescriptor(
					"parent",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getParent", null); // NOI18N
			// maximumSize, minimumSize and preferredSize are read-write. Each setter must accept
			// the type its getter returns.
			properties[PROPERTY_maximumSize] = new PropertyDescriptor(
					"maximumSize",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getMaximumSize", "setMaximumSize"); // NOI18N
			properties[PROPERTY_maximumSizeSet] = new PropertyDescriptor(
					"maximumSizeSet",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"isMaximumSizeSet", null); // NOI18N
			properties[PROPERTY_inputVerifier] = new PropertyDescriptor(
					"inputVerifier",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getInputVerifier", "setInputVerifier"); // NOI18N
			properties[PROPERTY_minimumSize] = new PropertyDescriptor(
					"minimumSize",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getMinimumSize", "setMinimumSize"); // NOI18N
			properties[PROPERTY_height] = new PropertyDescriptor(
					"height",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getHeight", null); // NOI18N
			properties[PROPERTY_actionMap] = new PropertyDescriptor(
					"actionMap",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getActionMap", "setActionMap"); // NOI18N
			// paintingTile is read-only and reported through isPaintingTile.
			properties[PROPERTY_paintingTile] = new PropertyDescriptor(
					"paintingTile",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"isPaintingTile", null); // NOI18N
			// The getter here is getAutoscrolls rather than an is-prefixed name, and the explicit
			// name makes that acceptable.
			properties[PROPERTY_autoscrolls] = new PropertyDescriptor(
					"autoscrolls",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getAutoscrolls", "setAutoscrolls"); // NOI18N
			// insets is read-only. The descriptor uses the no-argument getInsets; the one-argument
			// overload appears separately as a method descriptor.
			properties[PROPERTY_insets] = new PropertyDescriptor(
					"insets",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getInsets", null); // NOI18N
			properties[PROPERTY_width] = new PropertyDescriptor(
					"width",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getWidth", null); // NOI18N
			properties[PROPERTY_valid] = new PropertyDescriptor(
					"valid",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"isValid", null); // NOI18N
			// locale is read-write through getLocale and setLocale.
			properties[PROPERTY_locale] = new PropertyDescriptor(
					"locale",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getLocale", "setLocale"); // NOI18N
			properties[PROPERTY_preferredSize] = new PropertyDescriptor(
					"preferredSize",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getPreferredSize", "setPreferredSize"); // NOI18N
			properties[PROPERTY_opaque] = new PropertyDescriptor(
					"opaque",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"isOpaque", "setOpaque"); // NOI18N
			properties[PROPERTY_validateRoot] = new PropertyDescriptor(
					"validateRoot",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"isValidateRoot", null); // NOI18N
			// The property name keeps its leading capitals exactly as given, because it is passed
			// in directly rather than derived from getUIClassID.
			properties[PROPERTY_UIClassID] = new PropertyDescriptor(
					"UIClassID",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getUIClassID", null); // NOI18N
			// topLevelAncestor and focusCycleRoot are read-only and come only from their getters.
			properties[PROPERTY_topLevelAncestor] = new PropertyDescriptor(
					"topLevelAncestor",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"getTopLevelAncestor", null); // NOI18N
			properties[PROPERTY_focusCycleRoot] = new PropertyDescriptor(
					"focusCycleRoot",
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"isFocusCycleRoot", null); // NOI18N
			// Indexed property with no whole-array reader or writer, since both of the first two
			// method names are null. Only the indexed reader getComponent, taking an int index, is
			// named, so tools can read one child at a time but cannot set one.
			properties[PROPERTY_component] = new IndexedPropertyDescriptor(
					"component", com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					null, null, "getComponent", null); // NOI18N
		} catch (IntrospectionException e) {
		}

		// The array may hold null entries if the try block stopped early. A fresh array is
		// returned on each call.
		return properties;
	}

	// EventSet identifiers
	private static final int EVENT_mouseMotionListener = 0;
	/**
	 * Event-set constants follow the same rule as the property ones: unique values 0 to 11,
	 * matching the array of length 12 in getEdescriptor.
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
	/**
	 * Highest event index. The event-set array length must stay one above it.
	 */
	private static final int EVENT_vetoableChangeListener = 11;

	// EventSet array
	private static EventSetDescriptor[] getEdescriptor() {
		// Length 12 matches EVENT_ constants 0 through 11.
		EventSetDescriptor[] eventSets = new EventSetDescriptor[12];

		// Each EventSetDescriptor checks that the listener interface declares every listed
		// callback name and that EmptyPanel has the named add and remove methods. A failure throws
		// IntrospectionException, which stops the block and leaves the later slots null.
		try {
			// The arguments are source class, event-set name, listener interface, the interface's
			// callback names, then the add and remove method names. The callback list here names
			// both MouseMotionListener methods.
			eventSets[EVENT_mouseMotionListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"mouseMotionListener",
					java.awt.event.MouseMotionListener.class,
					new String[] {
							"mouseDragged",
							"mouseMoved" }, // NOI18N
					"addMouseMotionListener", "removeMouseMotionListener"); // NOI18N
			// This listener type comes from javax.swing.event, unlike most others here, which come
			// from java.awt.event. Its three callbacks are listed in full.
			eventSets[EVENT_ancestorListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"ancestorListener",
					javax.swing.event.AncestorListener.class,
					new String[] {
							"ancestorAdded",
							"ancestorMoved",
							"ancestorRemoved" }, // NOI18N
					"addAncestorListener", "removeAncestorListener"); // NOI18N
			// Two callbacks are listed for the input-method listener. A name not declared on the
			// interface would make the constructor throw.
			eventSets[EVENT_inputMethodListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"inputMethodListener",
					java.awt.event.InputMethodListener.class,
					new String[] {
							"inputMethodTextChanged", "caretPositionChanged" }, // NOI18N
					"addInputMethodListener", "removeInputMethodListener"); // NOI18N
			// The component listener lists its four callbacks in no particular order, since order
			// does not affect the lookup.
			eventSets[EVENT_componentListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"componentListener",
					java.awt.event.ComponentListener.class,
					new String[] {
							"componentShown",
							"componentResized",
							"componentHidden",
							"componentMoved" }, // NOI18N
					"addComponentListener", "removeComponentListener"); // NOI18N
			// Hierarchy-bounds events list ancestorResized and ancestorMoved. The ancestor
			// listener above also has an ancestorMoved callback, but each name is checked only
			// against its own interface.
			eventSets[EVENT_hierarchyBoundsListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"hierarchyBoundsListener",
					java.awt.event.HierarchyBoundsListener.class,
					new String[] {
							"ancestorResized",
							"ancestorMoved" }, // NOI18N
					"addHierarchyBoundsListener", "removeHierarchyBoundsListener"); // NOI18N
			// The mouse listener lists its five callbacks, and addMouseListener and
			// removeMouseListener must exist on EmptyPanel with a MouseListener parameter.
			eventSets[EVENT_mouseListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"mouseListener",
					java.awt.event.MouseListener.class,
					new String[] {
							"mouseReleased",
							"mouseEntered",
							"mouseClicked",
							"mousePressed",
							"mouseExited" }, // NOI18N
					"addMouseListener", "removeMouseListener"); // NOI18N
			// The focus listener lists focusGained and focusLost.
			eventSets[EVENT_focusListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"focusListener",
					java.awt.event.FocusListener.class,
					new String[] {
							"focusGained",
							"focusLost" }, // NOI18N
					"addFocusListener", "removeFocusListener"); // NOI18N
			// Uses the one-argument addPropertyChangeListener and removePropertyChangeListener.
			// The overloads that take a property name are registered as plain methods at METHOD_
			// indices 15 and 26.
			eventSets[EVENT_propertyChangeListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"propertyChangeListener",
					java.beans.PropertyChangeListener.class,
					new String[] { "propertyChange" }, // NOI18N
					"addPropertyChangeListener", "removePropertyChangeListener"); // NOI18N
			// The key listener lists its three callbacks.
			eventSets[EVENT_keyListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"keyListener",
					java.awt.event.KeyListener.class,
					new String[] {
							"keyReleased",
							"keyPressed",
							"keyTyped" }, // NOI18N
					"addKeyListener", "removeKeyListener"); // NOI18N
			// The hierarchy listener has one callback, hierarchyChanged.
			eventSets[EVENT_hierarchyListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"hierarchyListener",
					java.awt.event.HierarchyListener.class,
					new String[] { "hierarchyChanged" }, // NOI18N
					"addHierarchyListener", "removeHierarchyListener"); // NOI18N
			// The container listener lists componentRemoved and componentAdded.
			eventSets[EVENT_containerListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"containerListener",
					java.awt.event.ContainerListener.class,
					new String[] {
							"componentRemoved",
							"componentAdded" }, // NOI18N
					"addContainerListener", "removeContainerListener"); // NOI18N
			// The last event set fills index 11, so every slot of the length-12 array is assigned
			// when no lookup fails.
			eventSets[EVENT_vetoableChangeListener] = new EventSetDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class,
					"vetoableChangeListener",
					java.beans.VetoableChangeListener.class,
					new String[] { "vetoableChange" }, // NOI18N
					"addVetoableChangeListener", "removeVetoableChangeListener"); // NOI18N
		} catch (IntrospectionException e) {
		}

		// A fresh array is returned each call. Slots after a failed lookup are null.
		return eventSets;
	}

	// Method identifiers
	private static final int METHOD_updateUI0 = 0;
	/**
	 * Each method constant ends in a number equal to its value, which keeps overloads with the
	 * same name apart; for example, getInputMap appears at 6 and 29. The values must stay unique
	 * and dense from 0 to 124.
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
	/**
	 * The firePropertyChange overloads take eight slots, 9, 16, 24, 38, 44, 45, 47 and 49, one for
	 * each primitive pair type: int, byte, long, double, short, float, char and boolean.
	 */
	private static final int METHOD_firePropertyChange16 = 16;
	private static final int METHOD_getLocation17 = 17;
	private static final int METHOD_hide18 = 18;
	private static final int METHOD_update19 = 19;
	private static final int METHOD_requestFocus20 = 20;
	private static final int METHOD_registerKeyboardAction21 = 21;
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
	/**
	 * repaint has five slots, 7, 37, 101, 122 and 123, for its Rectangle, long-plus-four-ints,
	 * long, no-argument and four-int overloads.
	 */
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
	private static final int METHOD_layout60 = 60;
	private static final int METHOD_printComponents61 = 61;
	/**
	 * list has five slots, 62, 70, 92, 93 and 117, for PrintWriter or PrintStream, each with or
	 * without an int, and the no-argument form.
	 */
	private static final int METHOD_list62 = 62;
	private static final int METHOD_doLayout63 = 63;
	private static final int METHOD_deliverEvent64 = 64;
	private static final int METHOD_countComponents65 = 65;
	private static final int METHOD_paintComponents66 = 66;
	private static final int METHOD_getComponentAt67 = 67;
	private static final int METHOD_minimumSize68 = 68;
	private static final int METHOD_remove69 = 69;
	private static final int METHOD_list70 = 70;
	private static final int METHOD_insets71 = 71;
	private static final int METHOD_locate72 = 72;
	private static final int METHOD_gotFocus73 = 73;
	private static final int METHOD_setSize74 = 74;
	private static final int METHOD_mouseExit75 = 75;
	private static final int METHOD_getLocation76 = 76;
	private static final int METHOD_setSize77 = 77;
	private static final int METHOD_prepareImage78 = 78;
	private static final int METHOD_prepareImage79 = 79;
	private static final int METHOD_show80 = 80;
	private static final int METHOD_contains81 = 81;
	private static final int METHOD_mouseMove82 = 82;
	private static final int METHOD_setLocation83 = 83;
	private static final int METHOD_handleEvent84 = 84;
	private static final int METHOD_toString85 = 85;
	private static final int METHOD_dispatchEvent86 = 86;
	private static final int METHOD_location87 = 87;
	private static final int METHOD_mouseDown88 = 88;
	private static final int METHOD_checkImage89 = 89;
	private static final int METHOD_checkImage90 = 90;
	private static final int METHOD_keyDown91 = 91;
	private static final int METHOD_list92 = 92;
	private static final int METHOD_list93 = 93;
	private static final int METHOD_mouseEnter94 = 94;
	private static final int METHOD_resize95 = 95;
	private static final int METHOD_lostFocus96 = 96;
	private static final int METHOD_size97 = 97;
	private static final int METHOD_postEvent98 = 98;
	private static final int METHOD_remove99 = 99;
	private static final int METHOD_keyUp100 = 100;
	private static final int METHOD_repaint101 = 101;
	private static final int METHOD_paintAll102 = 102;
	private static final int METHOD_mouseDrag103 = 103;
	private static final int METHOD_enableInputMethods104 = 104;
	private static final int METHOD_setBounds105 = 105;
	private static final int METHOD_getFontMetrics106 = 106;
	private static final int METHOD_createImage107 = 107;
	private static final int METHOD_resize108 = 108;
	private static final int METHOD_move109 = 109;
	private static final int METHOD_transferFocus110 = 110;
	private static final int METHOD_show111 = 111;
	private static final int METHOD_imageUpdate112 = 112;
	private static final int METHOD_createImage113 = 113;
	private static final int METHOD_enable114 = 114;
	private static final int METHOD_setLocation115 = 115;
	private static final int METHOD_nextFocus116 = 116;
	private static final int METHOD_list117 = 117;
	private static final int METHOD_bounds118 = 118;
	private static final int METHOD_mouseUp119 = 119;
	private static final int METHOD_getSize120 = 120;
	private static final int METHOD_inside121 = 121;
	private static final int METHOD_repaint122 = 122;
	private static final int METHOD_repaint123 = 123;
	/**
	 * Highest method index. getMdescriptor's array length of 125 must stay one above it.
	 */
	private static final int METHOD_action124 = 124;

	// Method array
	private static MethodDescriptor[] getMdescriptor() {
		// Length 125 matches the METHOD_ constants 0 through 124.
		MethodDescriptor[] methods = new MethodDescriptor[125];

		// Class.getMethod throws the checked NoSuchMethodException, which is why the catch below
		// is for Exception rather than IntrospectionException. The first method that cannot be
		// found ends the loop of assignments, and the entries before it are kept.
		try {
			// getMethod with an empty parameter array finds only a public no-argument method,
			// including one inherited from a superclass. A non-public method of the same name
			// would not match.
			methods[METHOD_updateUI0] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"updateUI", new Class[] {})); // NOI18N
			// Each method descriptor then has its display name overwritten with the string passed
			// here. This pattern repeats after every assignment in this block.
			methods[METHOD_updateUI0].setDisplayName(""); // NOI18N
			methods[METHOD_grabFocus1] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"grabFocus", new Class[] {})); // NOI18N
			methods[METHOD_grabFocus1].setDisplayName(""); // NOI18N
			// Integer.TYPE is the class object for primitive int. Using Integer.class instead
			// would look for a method taking the wrapper type, and the lookup would fail.
			methods[METHOD_reshape2] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"reshape", // NOI18N
							new Class[] { Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE })); // NOI18N
			methods[METHOD_reshape2].setDisplayName(""); // NOI18N
			// Parameter arrays must match the declared types exactly. getMethod does not widen or
			// box, so a KeyStroke parameter needs KeyStroke.class.
			methods[METHOD_getConditionForKeyStroke3] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"getConditionForKeyStroke",
							new Class[] { javax.swing.KeyStroke.class }));
			methods[METHOD_getConditionForKeyStroke3].setDisplayName(""); // NOI18N
			methods[METHOD_disable4] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"disable", new Class[] {})); // NOI18N
			methods[METHOD_disable4].setDisplayName(""); // NOI18N
			methods[METHOD_addNotify5] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"addNotify", new Class[] {})); // NOI18N
			methods[METHOD_addNotify5].setDisplayName(""); // NOI18N
			// The no-argument getInputMap at slot 6 and the int-argument overload at slot 29 are
			// distinct Method objects, so each needs its own constant and descriptor.
			methods[METHOD_getInputMap6] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"getInputMap", new Class[] {})); // NOI18N
			methods[METHOD_getInputMap6].setDisplayName(""); // NOI18N
			
			// Takes the Rectangle overload of repaint. Each of the other four overloads is
			// resolved separately by its own parameter array.
			methods[METHOD_repaint7] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"repaint", // NOI18N
							new Class[] { java.awt.Rectangle.class })); // NOI18N
			methods[METHOD_repaint7].setDisplayName(""); // NOI18N
			methods[METHOD_getToolTipLocation8] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"getToolTipLocation",
							new Class[] { java.awt.event.MouseEvent.class }));
			methods[METHOD_getToolTipLocation8].setDisplayName(""); // NOI18N
			// This is the int variant, with a String name followed by two primitive int values.
			// The other seven variants differ only in the primitive TYPE constants passed.
			methods[METHOD_firePropertyChange9] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"firePropertyChange", // NOI18N
							new Class[] { String.class, Integer.TYPE, Integer.TYPE })); // NOI18N
			methods[METHOD_firePropertyChange9].setDisplayName(""); // NOI18N
			// setInputMap takes the primitive int condition first, followed by the InputMap.
			// Reversing the order in the array would find no method.
			methods[METHOD_setInputMap10] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"setInputMap", // NOI18N
							new Class[] { Integer.TYPE, javax.swing.InputMap.class })); // NOI18N
			methods[METHOD_setInputMap10].setDisplayName(""); // NOI18N
			// paintImmediately with four ints. Slot 25 holds the Rectangle overload.
			methods[METHOD_paintImmediately11] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"paintImmediately", // NOI18N
							new Class[] { Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE })); // NOI18N
			methods[METHOD_paintImmediately11].setDisplayName(""); // NOI18N
			// contains with two ints. Slot 81 holds the Point overload.
			methods[METHOD_contains12] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"contains", // NOI18N
							new Class[] { Integer.TYPE, Integer.TYPE })); // NOI18N
			methods[METHOD_contains12].setDisplayName(""); // NOI18N
			methods[METHOD_print13] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"print", // NOI18N
							new Class[] { java.awt.Graphics.class })); // NOI18N
			methods[METHOD_print13].setDisplayName(""); // NOI18N
			methods[METHOD_scrollRectToVisible14] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"scrollRectToVisible",
							new Class[] { java.awt.Rectangle.class }));
			methods[METHOD_scrollRectToVisible14].setDisplayName(""); // NOI18N
			// The two-argument remove overload, taking a property name and a listener. The
			// one-argument form belongs to the propertyChangeListener event set instead.
			methods[METHOD_removePropertyChangeListener15] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"removePropertyChangeListener",
							new Class[] { String.class, java.beans.PropertyChangeListener.class }));
			methods[METHOD_removePropertyChangeListener15].setDisplayName(""); // NOI18N
			// Byte.TYPE selects the primitive byte overload of firePropertyChange.
			methods[METHOD_firePropertyChange16] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"firePropertyChange", // NOI18N
							new Class[] { String.class, Byte.TYPE, Byte.TYPE })); // NOI18N
			methods[METHOD_firePropertyChange16].setDisplayName(""); // NOI18N
			// getLocation taking a Point. The no-argument overload is at slot 76.
			methods[METHOD_getLocation17] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"getLocation",
							new Class[] { java.awt.Point.class }));
			methods[METHOD_getLocation17].setDisplayName(""); // NOI18N
			methods[METHOD_hide18] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"hide", new Class[] {})); // NOI18N
			methods[METHOD_hide18].setDisplayName(""); // NOI18N
			methods[METHOD_update19] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"update", // NOI18N
							new Class[] { java.awt.Graphics.class })); // NOI18N
			methods[METHOD_update19].setDisplayName(""); // NOI18N
			methods[METHOD_requestFocus20] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"requestFocus", new Class[] {})); // NOI18N
			methods[METHOD_requestFocus20].setDisplayName(""); // NOI18N
			// registerKeyboardAction with four parameters, including a command String. Slot 22
			// holds the three-parameter overload without the String.
			methods[METHOD_registerKeyboardAction21] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"registerKeyboardAction",
							new Class[] { java.awt.event.ActionListener.class, String.class,
									javax.swing.KeyStroke.class, Integer.TYPE }));
			methods[METHOD_registerKeyboardAction21].setDisplayName(""); // NOI18N
			methods[METHOD_registerKeyboardAction22] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"registerKeyboardAction",
							new Class[] { java.awt.event.ActionListener.class, javax.swing.KeyStroke.class,
									Integer.TYPE }));
			methods[METHOD_registerKeyboardAction22].setDisplayName(""); // NOI18N
			// isLightweightComponent is looked up through EmptyPanel.class, and getMethod also
			// finds static public methods, so a static method with this signature still resolves
			// here.
			methods[METHOD_isLightweightComponent23] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"isLightweightComponent",
							new Class[] { java.awt.Component.class }));
			methods[METHOD_isLightweightComponent23].setDisplayName(""); // NOI18N
			// Long.TYPE selects the primitive long variant. A mismatch in any of the three types
			// makes getMethod throw and stops the block.
			methods[METHOD_firePropertyChange24] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"firePropertyChange", // NOI18N
							new Class[] { String.class, Long.TYPE, Long.TYPE })); // NOI18N
			methods[METHOD_firePropertyChange24].setDisplayName(""); // NOI18N
			methods[METHOD_paintImmediately25] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"paintImmediately",
							new Class[] { java.awt.Rectangle.class }));
			methods[METHOD_paintImmediately25].setDisplayName(""); // NOI18N
			// Paired with slot 15: the add and remove overloads that take a property name are both
			// exposed as plain methods.
			methods[METHOD_addPropertyChangeListener26] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"addPropertyChangeListener",
							new Class[] { String.class, java.beans.PropertyChangeListener.class }));
			methods[METHOD_addPropertyChangeListener26].setDisplayName(""); // NOI18N
			methods[METHOD_revalidate27] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"revalidate", new Class[] {})); // NOI18N
			methods[METHOD_revalidate27].setDisplayName(""); // NOI18N
			methods[METHOD_removeNotify28] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"removeNotify", new Class[] {})); // NOI18N
			methods[METHOD_removeNotify28].setDisplayName(""); // NOI18N
			// The int-argument getInputMap. Its condition argument is passed as a primitive int,
			// hence Integer.TYPE.
			methods[METHOD_getInputMap29] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"getInputMap", new Class[] { Integer.TYPE })); // NOI18N
			methods[METHOD_getInputMap29].setDisplayName(""); // NOI18N
			methods[METHOD_createToolTip30] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"createToolTip", new Class[] {})); // NOI18N
			methods[METHOD_createToolTip30].setDisplayName(""); // NOI18N
			// putClientProperty and getClientProperty are declared with Object parameters, so
			// Object.class is required even though callers may pass any type.
			methods[METHOD_putClientProperty31] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"putClientProperty",
							new Class[] { java.lang.Object.class, java.lang.Object.class }));
			methods[METHOD_putClientProperty31].setDisplayName(""); // NOI18N
			methods[METHOD_getClientProperty32] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"getClientProperty",
							new Class[] { java.lang.Object.class }));
			methods[METHOD_getClientProperty32].setDisplayName(""); // NOI18N
			methods[METHOD_requestDefaultFocus33] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"requestDefaultFocus", new Class[] {})); // NOI18N
			methods[METHOD_requestDefaultFocus33].setDisplayName(""); // NOI18N
			methods[METHOD_hasFocus34] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"hasFocus", new Class[] {})); // NOI18N
			methods[METHOD_hasFocus34].setDisplayName(""); // NOI18N
			methods[METHOD_resetKeyboardActions35] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"resetKeyboardActions", new Class[] {})); // NOI18N
			methods[METHOD_resetKeyboardActions35].setDisplayName(""); // NOI18N
			methods[METHOD_getActionForKeyStroke36] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"getActionForKeyStroke",
							new Class[] { javax.swing.KeyStroke.class }));
			methods[METHOD_getActionForKeyStroke36].setDisplayName(""); // NOI18N
			// The long comes first, followed by four ints; repaint overloads are told apart only
			// by the order and count of these types.
			methods[METHOD_repaint37] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"repaint", // NOI18N
							new Class[] { Long.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE })); // NOI18N
			methods[METHOD_repaint37].setDisplayName(""); // NOI18N
			// Double.TYPE selects the double variant of firePropertyChange.
			methods[METHOD_firePropertyChange38] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"firePropertyChange", // NOI18N
							new Class[] { String.class, Double.TYPE, Double.TYPE })); // NOI18N
			methods[METHOD_firePropertyChange38].setDisplayName(""); // NOI18N
			methods[METHOD_enable39] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"enable", new Class[] {})); // NOI18N
			methods[METHOD_enable39].setDisplayName(""); // NOI18N
			methods[METHOD_unregisterKeyboardAction40] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"unregisterKeyboardAction",
							new Class[] { javax.swing.KeyStroke.class }));
			methods[METHOD_unregisterKeyboardAction40].setDisplayName(""); // NOI18N
			// getListeners takes a Class argument, so its parameter array holds
			// java.lang.Class.class.
			methods[METHOD_getListeners41] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"getListeners", new Class[] { java.lang.Class.class })); // NOI18N
			methods[METHOD_getListeners41].setDisplayName(""); // NOI18N
			methods[METHOD_paint42] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"paint", // NOI18N
							new Class[] { java.awt.Graphics.class })); // NOI18N
			methods[METHOD_paint42].setDisplayName(""); // NOI18N
			// getSize taking a Dimension. Slot 120 holds the no-argument overload.
			methods[METHOD_getSize43] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"getSize",
							new Class[] { java.awt.Dimension.class }));
			methods[METHOD_getSize43].setDisplayName(""); // NOI18N
			// Short and Float variants sit in adjacent slots 44 and 45. Their constants are
			// separate, so neither overwrites the other.
			methods[METHOD_firePropertyChange44] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"firePropertyChange", // NOI18N
							new Class[] { String.class, Short.TYPE, Short.TYPE })); // NOI18N
			methods[METHOD_firePropertyChange44].setDisplayName(""); // NOI18N
			methods[METHOD_firePropertyChange45] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"firePropertyChange", // NOI18N
							new Class[] { String.class, Float.TYPE, Float.TYPE })); // NOI18N
			methods[METHOD_firePropertyChange45].setDisplayName(""); // NOI18N
			// getBounds taking a Rectangle, distinct from the no-argument getter used by the
			// bounds property.
			methods[METHOD_getBounds46] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"getBounds",
							new Class[] { java.awt.Rectangle.class }));
			methods[METHOD_getBounds46].setDisplayName(""); // NOI18N
			// Character.TYPE is primitive char, and Boolean.TYPE at slot 49 is primitive boolean.
			methods[METHOD_firePropertyChange47] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"firePropertyChange", // NOI18N
							new Class[] { String.class, Character.TYPE, Character.TYPE })); // NOI18N
			methods[METHOD_firePropertyChange47].setDisplayName(""); // NOI18N
			methods[METHOD_printAll48] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"printAll",
							new Class[] { java.awt.Graphics.class }));
			methods[METHOD_printAll48].setDisplayName(""); // NOI18N
			methods[METHOD_firePropertyChange49] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"firePropertyChange", // NOI18N
							new Class[] { String.class, Boolean.TYPE, Boolean.TYPE })); // NOI18N
			methods[METHOD_firePropertyChange49].setDisplayName(""); // NOI18N
			methods[METHOD_getToolTipText50] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"getToolTipText",
							new Class[] { java.awt.event.MouseEvent.class }));
			methods[METHOD_getToolTipText50].setDisplayName(""); // NOI18N
			methods[METHOD_computeVisibleRect51] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"computeVisibleRect",
							new Class[] { java.awt.Rectangle.class }));
			methods[METHOD_computeVisibleRect51].setDisplayName(""); // NOI18N
			// getInsets taking an Insets. The no-argument overload already backs the insets
			// property.
			methods[METHOD_getInsets52] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"getInsets",
							new Class[] { java.awt.Insets.class }));
			methods[METHOD_getInsets52].setDisplayName(""); // NOI18N
			// findComponentAt with two ints. Slot 58 takes a Point instead.
			methods[METHOD_findComponentAt53] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"findComponentAt", // NOI18N
							new Class[] { Integer.TYPE, Integer.TYPE })); // NOI18N
			methods[METHOD_findComponentAt53].setDisplayName(""); // NOI18N
			methods[METHOD_getComponentAt54] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"getComponentAt", // NOI18N
							new Class[] { Integer.TYPE, Integer.TYPE })); // NOI18N
			methods[METHOD_getComponentAt54].setDisplayName(""); // NOI18N
			// remove taking an int index. remove has two other overloads, at slot 69 for a
			// Component and slot 99 for a MenuComponent.
			methods[METHOD_remove55] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"remove", new Class[] { Integer.TYPE })); // NOI18N
			methods[METHOD_remove55].setDisplayName(""); // NOI18N
			methods[METHOD_isAncestorOf56] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"isAncestorOf",
							new Class[] { java.awt.Component.class }));
			methods[METHOD_isAncestorOf56].setDisplayName(""); // NOI18N
			// preferredSize and minimumSize at slot 68 are no-argument methods, separate from the
			// preferredSize and minimumSize properties, which bind getPreferredSize and
			// getMinimumSize.
			methods[METHOD_preferredSize57] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"preferredSize", new Class[] {})); // NOI18N
			methods[METHOD_preferredSize57].setDisplayName(""); // NOI18N
			methods[METHOD_findComponentAt58] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"findComponentAt",
							new Class[] { java.awt.Point.class }));
			methods[METHOD_findComponentAt58].setDisplayName(""); // NOI18N
			methods[METHOD_invalidate59] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"invalidate", new Class[] {})); // NOI18N
			methods[METHOD_invalidate59].setDisplayName(""); // NOI18N
			methods[METHOD_layout60] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"layout", new Class[] {})); // NOI18N
			methods[METHOD_layout60].setDisplayName(""); // NOI18N
			methods[METHOD_printComponents61] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"printComponents", // NOI18N
							new Class[] { java.awt.Graphics.class }));
			methods[METHOD_printComponents61].setDisplayName(""); // NOI18N
			// list taking a PrintWriter and an int. The PrintStream variant with an int is at slot
			// 70.
			methods[METHOD_list62] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"list", new Class[] { java.io.PrintWriter.class, Integer.TYPE })); // NOI18N
			methods[METHOD_list62].setDisplayName(""); // NOI18N
			methods[METHOD_doLayout63] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"doLayout", new Class[] {})); // NOI18N
			methods[METHOD_doLayout63].setDisplayName(""); // NOI18N
			// deliverEvent takes java.awt.Event, not AWTEvent. dispatchEvent at slot 86 is the one
			// that takes AWTEvent.
			methods[METHOD_deliverEvent64] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"deliverEvent", // NOI18N
							new Class[] { java.awt.Event.class })); // NOI18N
			methods[METHOD_deliverEvent64].setDisplayName(""); // NOI18N
			methods[METHOD_countComponents65] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"countComponents", new Class[] {})); // NOI18N
			methods[METHOD_countComponents65].setDisplayName(""); // NOI18N
			methods[METHOD_paintComponents66] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"paintComponents", // NOI18N
							new Class[] { java.awt.Graphics.class }));
			methods[METHOD_paintComponents66].setDisplayName(""); // NOI18N
			// getComponentAt taking a Point. Slot 54 holds the two-int overload.
			methods[METHOD_getComponentAt67] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"getComponentAt",
							new Class[] { java.awt.Point.class }));
			methods[METHOD_getComponentAt67].setDisplayName(""); // NOI18N
			methods[METHOD_minimumSize68] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"minimumSize", new Class[] {})); // NOI18N
			methods[METHOD_minimumSize68].setDisplayName(""); // NOI18N
			methods[METHOD_remove69] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"remove", new Class[] { java.awt.Component.class })); // NOI18N
			methods[METHOD_remove69].setDisplayName(""); // NOI18N
			methods[METHOD_list70] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"list", new Class[] { java.io.PrintStream.class, Integer.TYPE })); // NOI18N
			methods[METHOD_list70].setDisplayName(""); // NOI18N
			// insets is a separate no-argument method from getInsets, so it gets its own slot.
			methods[METHOD_insets71] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"insets", new Class[] {})); // NOI18N
			methods[METHOD_insets71].setDisplayName(""); // NOI18N
			methods[METHOD_locate72] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"locate", // NOI18N
							new Class[] { Integer.TYPE, Integer.TYPE })); // NOI18N
			methods[METHOD_locate72].setDisplayName(""); // NOI18N
			// gotFocus and lostFocus at slot 96 both take an Event and an Object.
			methods[METHOD_gotFocus73] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"gotFocus",
							new Class[] { java.awt.Event.class, java.lang.Object.class }));
			methods[METHOD_gotFocus73].setDisplayName(""); // NOI18N
			// setSize with two ints. Slot 77 takes a Dimension.
			methods[METHOD_setSize74] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"setSize", // NOI18N
							new Class[] { Integer.TYPE, Integer.TYPE })); // NOI18N
			methods[METHOD_setSize74].setDisplayName(""); // NOI18N
			// The mouse callbacks here, including mouseExit, mouseMove, mouseDown, mouseEnter,
			// mouseDrag and mouseUp, each take an Event followed by two ints.
			methods[METHOD_mouseExit75] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"mouseExit",
							new Class[] { java.awt.Event.class, Integer.TYPE, Integer.TYPE }));
			methods[METHOD_mouseExit75].setDisplayName(""); // NOI18N
			methods[METHOD_getLocation76] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"getLocation", new Class[] {})); // NOI18N
			methods[METHOD_getLocation76].setDisplayName(""); // NOI18N
			methods[METHOD_setSize77] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"setSize", // NOI18N
							new Class[] { java.awt.Dimension.class }));
			methods[METHOD_setSize77].setDisplayName(""); // NOI18N
			// prepareImage takes an Image and an ImageObserver. Slot 79 adds two ints between
			// them.
			methods[METHOD_prepareImage78] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"prepareImage", // NOI18N
							new Class[] { java.awt.Image.class, java.awt.image.ImageObserver.class })); // NOI18N
			methods[METHOD_prepareImage78].setDisplayName(""); // NOI18N
			methods[METHOD_prepareImage79] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"prepareImage", // NOI18N
							new Class[] { java.awt.Image.class, Integer.TYPE, Integer.TYPE,
									java.awt.image.ImageObserver.class })); // NOI18N
			methods[METHOD_prepareImage79].setDisplayName(""); // NOI18N
			// show taking a primitive boolean. Slot 111 holds the no-argument overload.
			methods[METHOD_show80] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"show", new Class[] { Boolean.TYPE })); // NOI18N
			methods[METHOD_show80].setDisplayName(""); // NOI18N
			methods[METHOD_contains81] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"contains",
							new Class[] { java.awt.Point.class }));
			methods[METHOD_contains81].setDisplayName(""); // NOI18N
			methods[METHOD_mouseMove82] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"mouseMove",
							new Class[] { java.awt.Event.class, Integer.TYPE, Integer.TYPE }));
			methods[METHOD_mouseMove82].setDisplayName(""); // NOI18N
			// setLocation taking a Point. Slot 115 takes two ints.
			methods[METHOD_setLocation83] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"setLocation",
							new Class[] { java.awt.Point.class }));
			methods[METHOD_setLocation83].setDisplayName(""); // NOI18N
			methods[METHOD_handleEvent84] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"handleEvent", // NOI18N
							new Class[] { java.awt.Event.class })); // NOI18N
			methods[METHOD_handleEvent84].setDisplayName(""); // NOI18N
			// toString with no arguments; getMethod finds it even if the only declaration is
			// inherited.
			methods[METHOD_toString85] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"toString", new Class[] {})); // NOI18N
			methods[METHOD_toString85].setDisplayName(""); // NOI18N
			methods[METHOD_dispatchEvent86] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"dispatchEvent",
							new Class[] { java.awt.AWTEvent.class }));
			methods[METHOD_dispatchEvent86].setDisplayName(""); // NOI18N
			methods[METHOD_location87] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"location", new Class[] {})); // NOI18N
			methods[METHOD_location87].setDisplayName(""); // NOI18N
			methods[METHOD_mouseDown88] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"mouseDown",
							new Class[] { java.awt.Event.class, Integer.TYPE, Integer.TYPE }));
			methods[METHOD_mouseDown88].setDisplayName(""); // NOI18N
			// checkImage follows the same two-overload pattern as prepareImage, at slots 89 and
			// 90.
			methods[METHOD_checkImage89] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"checkImage", // NOI18N
							new Class[] { java.awt.Image.class, java.awt.image.ImageObserver.class })); // NOI18N
			methods[METHOD_checkImage89].setDisplayName(""); // NOI18N
			methods[METHOD_checkImage90] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"checkImage", // NOI18N
							new Class[] { java.awt.Image.class, Integer.TYPE, Integer.TYPE,
									java.awt.image.ImageObserver.class })); // NOI18N
			methods[METHOD_checkImage90].setDisplayName(""); // NOI18N
			// keyDown and keyUp at slot 100 take an Event and a primitive int.
			methods[METHOD_keyDown91] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"keyDown",
							new Class[] { java.awt.Event.class, Integer.TYPE }));
			methods[METHOD_keyDown91].setDisplayName(""); // NOI18N
			methods[METHOD_list92] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"list", new Class[] { java.io.PrintWriter.class })); // NOI18N
			methods[METHOD_list92].setDisplayName(""); // NOI18N
			methods[METHOD_list93] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"list", new Class[] { java.io.PrintStream.class })); // NOI18N
			methods[METHOD_list93].setDisplayName(""); // NOI18N
			methods[METHOD_mouseEnter94] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"mouseEnter",
							new Class[] { java.awt.Event.class, Integer.TYPE, Integer.TYPE }));
			methods[METHOD_mouseEnter94].setDisplayName(""); // NOI18N
			// resize taking a Dimension. Slot 108 takes two ints.
			methods[METHOD_resize95] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"resize",
							new Class[] { java.awt.Dimension.class }));
			methods[METHOD_resize95].setDisplayName(""); // NOI18N
			methods[METHOD_lostFocus96] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"lostFocus",
							new Class[] { java.awt.Event.class, java.lang.Object.class }));
			methods[METHOD_lostFocus96].setDisplayName(""); // NOI18N
			// size takes no arguments and is a different method from getSize.
			methods[METHOD_size97] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"size", new Class[] {})); // NOI18N
			methods[METHOD_size97].setDisplayName(""); // NOI18N
			methods[METHOD_postEvent98] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"postEvent", // NOI18N
							new Class[] { java.awt.Event.class })); // NOI18N
			methods[METHOD_postEvent98].setDisplayName(""); // NOI18N
			// remove taking a java.awt.MenuComponent, the third remove overload.
			methods[METHOD_remove99] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"remove", new Class[] { java.awt.MenuComponent.class }));
			methods[METHOD_remove99].setDisplayName(""); // NOI18N
			methods[METHOD_keyUp100] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"keyUp",
							new Class[] { java.awt.Event.class, Integer.TYPE }));
			methods[METHOD_keyUp100].setDisplayName(""); // NOI18N
			// repaint taking a single primitive long.
			methods[METHOD_repaint101] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"repaint", // NOI18N
							new Class[] { Long.TYPE })); // NOI18N
			methods[METHOD_repaint101].setDisplayName(""); // NOI18N
			methods[METHOD_paintAll102] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"paintAll", new Class[] { java.awt.Graphics.class })); // NOI18N
			methods[METHOD_paintAll102].setDisplayName(""); // NOI18N
			methods[METHOD_mouseDrag103] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"mouseDrag", // NOI18N
							new Class[] { java.awt.Event.class, Integer.TYPE, Integer.TYPE })); // NOI18N
			methods[METHOD_mouseDrag103].setDisplayName(""); // NOI18N
			methods[METHOD_enableInputMethods104] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"enableInputMethods",
							new Class[] { Boolean.TYPE }));
			methods[METHOD_enableInputMethods104].setDisplayName(""); // NOI18N
			// setBounds with four ints, distinct from the one-argument setter bound by the bounds
			// property.
			methods[METHOD_setBounds105] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"setBounds", // NOI18N
							new Class[] { Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE })); // NOI18N
			methods[METHOD_setBounds105].setDisplayName(""); // NOI18N
			methods[METHOD_getFontMetrics106] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"getFontMetrics", new Class[] { java.awt.Font.class })); // NOI18N
			methods[METHOD_getFontMetrics106].setDisplayName(""); // NOI18N
			// createImage taking an ImageProducer. Slot 113 takes two ints.
			methods[METHOD_createImage107] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"createImage",
							new Class[] { java.awt.image.ImageProducer.class }));
			methods[METHOD_createImage107].setDisplayName(""); // NOI18N
			methods[METHOD_resize108] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"resize", // NOI18N
							new Class[] { Integer.TYPE, Integer.TYPE })); // NOI18N
			methods[METHOD_resize108].setDisplayName(""); // NOI18N
			methods[METHOD_move109] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"move", new Class[] { Integer.TYPE, Integer.TYPE })); // NOI18N
			methods[METHOD_move109].setDisplayName(""); // NOI18N
			methods[METHOD_transferFocus110] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"transferFocus", new Class[] {})); // NOI18N
			methods[METHOD_transferFocus110].setDisplayName(""); // NOI18N
			methods[METHOD_show111] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"show", new Class[] {})); // NOI18N
			methods[METHOD_show111].setDisplayName(""); // NOI18N
			// imageUpdate takes an Image followed by five primitive ints; all six types must match
			// exactly.
			methods[METHOD_imageUpdate112] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"imageUpdate", // NOI18N
							new Class[] { java.awt.Image.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE })); // NOI18N
			methods[METHOD_imageUpdate112].setDisplayName(""); // NOI18N
			methods[METHOD_createImage113] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"createImage", // NOI18N
							new Class[] { Integer.TYPE, Integer.TYPE })); // NOI18N
			methods[METHOD_createImage113].setDisplayName(""); // NOI18N
			// enable taking a boolean. The no-argument enable is at slot 39.
			methods[METHOD_enable114] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"enable", new Class[] { Boolean.TYPE })); // NOI18N
			methods[METHOD_enable114].setDisplayName(""); // NOI18N
			methods[METHOD_setLocation115] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"setLocation", // NOI18N
							new Class[] { Integer.TYPE, Integer.TYPE })); // NOI18N
			methods[METHOD_setLocation115].setDisplayName(""); // NOI18N
			methods[METHOD_nextFocus116] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"nextFocus", new Class[] {})); // NOI18N
			methods[METHOD_nextFocus116].setDisplayName(""); // NOI18N
			// The no-argument list, the last of its five overloads.
			methods[METHOD_list117] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"list", new Class[] {})); // NOI18N
			methods[METHOD_list117].setDisplayName(""); // NOI18N
			methods[METHOD_bounds118] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"bounds", new Class[] {})); // NOI18N
			methods[METHOD_bounds118].setDisplayName(""); // NOI18N
			methods[METHOD_mouseUp119] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"mouseUp",
							new Class[] { java.awt.Event.class, Integer.TYPE, Integer.TYPE }));
			methods[METHOD_mouseUp119].setDisplayName(""); // NOI18N
			methods[METHOD_getSize120] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"getSize", new Class[] {})); // NOI18N
			methods[METHOD_getSize120].setDisplayName(""); // NOI18N
			// inside takes two ints, with the same parameter shape as contains and locate.
			methods[METHOD_inside121] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"inside", // NOI18N
							new Class[] { Integer.TYPE, Integer.TYPE })); // NOI18N
			methods[METHOD_inside121].setDisplayName(""); // NOI18N
			// repaint with no arguments. Slot 123 holds the four-int overload.
			methods[METHOD_repaint122] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"repaint", new Class[] {})); // NOI18N
			methods[METHOD_repaint122].setDisplayName(""); // NOI18N
			methods[METHOD_repaint123] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"repaint", // NOI18N
							new Class[] { Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE })); // NOI18N
			methods[METHOD_repaint123].setDisplayName(""); // NOI18N
			// The last slot, index 124. When no lookup above fails, every slot of the length-125
			// array is filled.
			methods[METHOD_action124] = new MethodDescriptor(
					com.caldazo.sm.provisioning.ui.explorer.EmptyPanel.class.getMethod(
							"action",
							new Class[] { java.awt.Event.class, java.lang.Object.class }));
			methods[METHOD_action124].setDisplayName(""); // NOI18N
		} catch (Exception e) {
		}

		// Any NoSuchMethodException or other exception has already been swallowed by this point,
		// so the returned array may end in null slots.
		return methods;
	}

	// Default property index
	private static final int defaultPropertyIndex = -1;
	// Default event index
	private static final int defaultEventIndex = -1;

	/**
	 * Called by the Introspector, or any other caller, to get bean-level metadata. Each call
	 * builds a new descriptor.
	 */
	public BeanDescriptor getBeanDescriptor() {
		return getBdescriptor();
	}

	/**
	 * Returns a new array each time, so callers may reorder or modify it without affecting later
	 * calls.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		return getPdescriptor();
	}

	/**
	 * Returns a new array of 12 event-set slots on each call.
	 */
	public EventSetDescriptor[] getEventSetDescriptors() {
		return getEdescriptor();
	}

	/**
	 * Returns a new array of 125 method slots on each call. A lookup failure leaves the trailing
	 * slots null.
	 */
	public MethodDescriptor[] getMethodDescriptors() {
		return getMdescriptor();
	}

	/**
	 * Returns -1, which under the BeanInfo contract means no property is marked as the default.
	 */
	public int getDefaultPropertyIndex() {
		return defaultPropertyIndex;
	}

	/**
	 * Returns -1, so no event set is marked as the default.
	 */
	public int getDefaultEventIndex() {
		return defaultEventIndex;
	}
}
