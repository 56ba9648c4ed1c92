/*
 * Enumerates filament material types, each pairing a stored key with a color resource and a
 * background drawable. The companion turns a stored key back into a type, falling back to
 * TYPE_OTHER. It also builds lists of resolved colors and of keys, both in declaration order, so
 * the two lists line up index by index.
 */
package fr.welveto.app.material.model

import android.content.Context
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.printing3d.spoolsmanager.R

enum class Material(val key: String, val color: Int, val background: Int) {

  TYPE_PLA("PLA", R.color.colorMaterialPla, R.drawable.shape_icon_pistachio_background),
  TYPE_ABS("ABS", R.color.colorMaterialAbs, R.drawable.shape_icon_ruby_background),
  TYPE_PETG("PETG", R.color.colorMaterialPetg, R.drawable.shape_icon_outerspace_background),
  TYPE_HIPS("HiPS", R.color.colorMaterialHips, R.drawable.shape_icon_straw_background),
  TYPE_NYLON("Nylon", R.color.colorMaterialNylon, R.drawable.shape_icon_platinum_background),
  TYPE_ASA("ASA", R.color.colorMaterialAsa, R.drawable.shape_icon_pistachio_background),
  TYPE_PVA("PVA", R.color.colorMaterialPva, R.drawable.shape_icon_ruby_background),
  TYPE_PETT("PETT", R.color.colorMaterialPett, R.drawable.shape_icon_outerspace_background),
  TYPE_PET("PET", R.color.colorMaterialPet, R.drawable.shape_icon_straw_background),
  TYPE_TPU("TPU", R.color.colorMaterialTpu, R.drawable.shape_icon_platinum_background),
  TYPE_TPE("TPE", R.color.colorMaterialTpe, R.drawable.shape_icon_pistachio_background),
  TYPE_PC("PC", R.color.colorMaterialPc, R.drawable.shape_icon_ruby_background),
  TYPE_PP("PP", R.color.colorMaterialPp, R.drawable.shape_icon_outerspace_background),
  TYPE_WOOD("Wood", R.color.colorMaterialWood, R.drawable.shape_icon_straw_background),
  TYPE_OTHER("Other", R.color.colorMaterialOther, R.drawable.shape_icon_platinum_background);

  companion object {
    /**
     * Matches the key exactly and case-sensitively, so null, unknown or differently cased keys
     * such as "pla" all give TYPE_OTHER.
     */
    fun getByKey(key: String?): Material {
      for (m in values()) if (TextUtils.equals(m.key, key)) {
        return m
      }

      return TYPE_OTHER
    }

    /**
     * Resolves each color resource through the context into a color int, in the same order as
     * keysList.
     */
    fun getColorsList(context: Context): MutableList<Int> {
      val list = ArrayList<Int>(values().size)
      for (m in values()) {
        list.add(ContextCompat.getColor(context, m.color))
      }
      return list
    }

    /**
     * Builds a new list on every access, so callers may change it freely.
     */
    val keysList: MutableList<String>
      get() {
        val list = ArrayList<String>(values().size)
        for (m in values()) {
          list.add(m.key)
        }
        return list
      }
  }
}
