/*
 * Custom Jackson type-id resolver for polymorphic BaseItem values. When serializing, it writes the
 * item's DynamicType key. When deserializing, it maps that key back to a concrete subclass.
 * Several keys share one class, such as all article and video variants. Runway map types are
 * looked up by class name at runtime.
 */
package fr.zenberel.modules.common.model;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DatabindContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.jsontype.TypeIdResolver;
import com.fasterxml.jackson.databind.type.SimpleType;

import fr.zenberel.modules.common.model.item.App;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Contact;
import fr.zenberel.modules.common.model.item.DataHub;
import fr.zenberel.modules.common.model.item.DynamicType;
import fr.zenberel.modules.common.model.item.Form;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.model.item.Photo;
import fr.zenberel.modules.common.model.item.ThirdPartyApplication;
import fr.zenberel.modules.common.model.item.Video;
import fr.zenberel.modules.common.model.item.Webcam;
import fr.zenberel.modules.common.model.item.article.MapLink;
import fr.zenberel.modules.common.utils.EnumUtils;
import fr.zenberel.modules.common.utils.Logger;

public class ModelResolver implements TypeIdResolver {

	private JavaType baseType;

	/**
	 * Jackson calls init before resolving, and the base type stored here is the fallback for
	 * unknown ids.
	 */
	@Override
	public void init(JavaType baseType) {
		this.baseType = baseType;
	}

	@Override
	public String idFromValue(Object value) {
		// Non-BaseItem values, or items without a type, are written with an empty id.
		if (value instanceof BaseItem) {
			DynamicType type = ((BaseItem) value).getType();
			if (type != null) {
				return type.getKey();
			}
		}

		return "";
	}

	@Override
	public String idFromValueAndType(Object value, Class<?> suggestedType) {
		return idFromValue(value);
	}

	@Override
	public String idFromBaseType() {
		// Resolution always needs a concrete value or id, so no id can be produced from the base
		// type alone.
		throw new UnsupportedOperationException();
	}

	@Override
	public JavaType typeFromId(DatabindContext context, String id) {
		// An id that matches no DynamicType key falls back to the declared base type rather than
		// failing.
		DynamicType type = EnumUtils.fromKey(DynamicType.values(), id);

		if (type == null) {
			return baseType;
		}

		Class<? extends BaseItem> subType = null;

		switch (type) {
			case ARTICLE:
			case ARTICLE_PDF:
			case ARTICLE_SIMPLE:
			case ARTICLE_COMPLEXE:
				subType = Article.class;
				break;
			case PHOTO:
				subType = Photo.class;
				break;
			case VIDEO:
			case VIDEO_DAILYMOTION:
			case VIDEO_YOUTUBE:
				subType = Video.class;
				break;
			case WEBCAM:
				subType = Webcam.class;
				break;
			case CONTACT:
				subType = Contact.class;
				break;
			case MODULE:
				subType = fr.zenberel.modules.common.model.item.Module.class;
				break;
			case APP:
				subType = App.class;
				break;
			case THIRD_PARTY_APPLICATION:
				subType = ThirdPartyApplication.class;
				break;
			case NETWORK:
				subType = Network.class;
				break;
			case LINK:
				// These classes are loaded by name, so this module compiles without them. When one
				// is absent, a warning is logged and the id resolves to null.
				try {
					subType = (Class<? extends BaseItem>) Class.forName("fr.zenberel.components.runwaymap.model.Link");
				} catch (ClassNotFoundException e) {
					Logger.warn("", e);
				}
				break;
			case SLOPE:
				try {
					subType = (Class<? extends BaseItem>) Class.forName("fr.zenberel.components.runwaymap.model.Slope");
				} catch (ClassNotFoundException e) {
					Logger.warn("", e);
				}
				break;
			case LIFT:
				try {
					subType = (Class<? extends BaseItem>) Class.forName("fr.zenberel.components.runwaymap.model.Lift");
				} catch (ClassNotFoundException e) {
					Logger.warn("", e);
				}
				break;
			case DATAHUB:
				subType = DataHub.class;
				break;
			case MAP_LINK:
				subType = MapLink.class;
				break;
			case FORM:
				subType = Form.class;
				break;
		}
		// A known key with no case above, or with a class that failed to load, returns null
		// instead of the base type.
		if (subType != null) {
			return SimpleType.construct(subType);
		}
		return null;
	}

	@Override
	public JsonTypeInfo.Id getMechanism() {
		return JsonTypeInfo.Id.CUSTOM;
	}

	@Override
	public String getDescForKnownTypeIds() {
		return null;
	}
}
