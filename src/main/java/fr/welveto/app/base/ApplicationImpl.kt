/*
 * Application subclass that exposes its running instance statically and releases the shared
 * database when terminating.
 */
package fr.welveto.app.base

import app.message.MessageApplication
import fr.welveto.app.base.persistence.LocalDatabase

class ApplicationImpl : MessageApplication() {
	
	companion object {
		private var appInstance: ApplicationImpl? = null
			private set
		
		val instance: ApplicationImpl?
			get() {
				return appInstance
			}
	}
	
	override fun onCreate() {
		super.onCreate()
		appInstance = this
	}

	override fun onTerminate() {
		LocalDatabase.getDatabase(this)?.close()
		// Clearing after closing makes the next getDatabase call build a fresh instance.
		LocalDatabase.clearInstance()
		super.onTerminate()
	}
	
}
