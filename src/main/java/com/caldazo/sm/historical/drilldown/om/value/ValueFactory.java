package com.caldazo.sm.historical.drilldown.om.value;

import java.util.List;

    /*
Interface que cada Set ou cada ValueObjectIterator utilisera pour creer le ValueObject adequat.
Ainsi, cela permet l'utilisation des ValueObjectIterator et les Set generiques.
*/

public interface ValueFactory {
    /**
     * results holds one row's column values in column order, first column at index 0.
     */
    ValueObject makeValue(List results);
}
