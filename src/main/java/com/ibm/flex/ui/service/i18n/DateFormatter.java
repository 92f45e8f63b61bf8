/*
 * Serializable type with no state beyond its serialization version id.
 */
package com.ibm.flex.ui.service.i18n;

import java.io.Serializable;

public class DateFormatter implements Serializable{

	private static final long serialVersionUID = -4256798467943161323L;

}
