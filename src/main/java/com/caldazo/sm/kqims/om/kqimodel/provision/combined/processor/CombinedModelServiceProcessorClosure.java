/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.combined.processor;

class CombinedModelServiceProcessorClosure {
}
