package fr.welveto.app.base.persistence;

/** Marker for models that are stored in the cloud database. */
public interface CloudRecord {
}
