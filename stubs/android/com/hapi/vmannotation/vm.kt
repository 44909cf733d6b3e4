// Stand-in for the hapi view-model annotation (not served): marks a field whose view model the
// screen's base class creates (com.quararen.base.createVmFields).
package com.hapi.vmannotation

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class vm
