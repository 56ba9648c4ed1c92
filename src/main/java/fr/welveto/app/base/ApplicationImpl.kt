package fr.welveto.app.base

import app.message.MessageApplication
import fr.welveto.app.base.persistence.LocalDatabase

class ApplicationImpl : MessageApplication() {
	
	companion object {
		private var instance2: ApplicationImpl? = null
			private set
		
		val instance: ApplicationImpl?
			get() {
				return instance2
			}
	}
	
	override fun onCreate() {
		super.onCreate()
		// instance stays null until the application's onCreate has run.
		instance2 = this
	}

	override fun onTerminate() {
		LocalDatabase.getDatabase(this)?.close()
		LocalDatabase.clearInstance()
		super.onTerminate()
	}
	
}
