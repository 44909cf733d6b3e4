/*
 * Fills fields marked with vm by reflection, walking from the target's class up through every
 * superclass, so fields declared in base classes are found too. Each field's type is asked of a
 * ViewModelProvider on the owner, which reuses a model already in the store. A new model is built
 * through its (Application, Bundle) constructor, and getConstructor throws for a type without one.
 */
package com.quararen.base

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.hapi.vmannotation.vm

/**
 * Sets each @vm field of the target to its view model in the owner's store, made with the
 * application and the screen's extras.
 */
fun createVmFields(target: Any, owner: ViewModelStoreOwner, application: Application, extras: Bundle?) {
    val factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            modelClass.getConstructor(Application::class.java, Bundle::class.java).newInstance(application, extras)
    }
    var type: Class<*>? = target.javaClass
    while (type != null) {
        for (field in type.declaredFields) {
            if (field.isAnnotationPresent(vm::class.java)) {
                field.isAccessible = true
                @Suppress("UNCHECKED_CAST")
                field.set(target, ViewModelProvider(owner, factory).get(field.type as Class<ViewModel>))
            }
        }
        type = type.superclass
    }
}
