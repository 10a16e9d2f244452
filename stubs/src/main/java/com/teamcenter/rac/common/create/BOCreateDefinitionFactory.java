// Stand-in for the Teamcenter rich client API: makes the create definition of a type.
package com.teamcenter.rac.common.create;

import com.teamcenter.rac.kernel.BOCreatePropertyDescriptor;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCComponentType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.rac.kernel.TCSession;

import java.util.ArrayList;
import java.util.List;

public class BOCreateDefinitionFactory {
	private static final BOCreateDefinitionFactory INSTANCE = new BOCreateDefinitionFactory();

	public static BOCreateDefinitionFactory getInstance() {
		return INSTANCE;
	}

	/** The definition of the type: its property descriptors but references; an item type's revision type as "revision". */
	public IBOCreateDefinition getCreateDefinition(TCSession session, String typeName) {
		try {
			TCComponentType type = session.getTypeComponent(typeName);
			return type == null ? null : new Definition(session, type);
		} catch (TCException e) {
			return null;
		}
	}

	private static final class Definition implements IBOCreateDefinition {
		private final TCSession session;
		private final TCComponentType type;

		Definition(TCSession session, TCComponentType type) {
			this.session = session;
			this.type = type;
		}

		@Override
		public String getTypeName() {
			return type.getTypeName();
		}

		@Override
		public List<BOCreatePropertyDescriptor> getCreatePropertyDescriptors() {
			List<BOCreatePropertyDescriptor> list = new ArrayList<BOCreatePropertyDescriptor>();
			// References (checked-out user, release status) are the system's to set, no create input.
			for (TCPropertyDescriptor d : type.getPropertyDescriptors()) {
				if (d.getType() != TCPropertyDescriptor.REFERENCE)
					list.add(new BOCreatePropertyDescriptor(d));
			}
			return list;
		}

		@Override
		public List<IBOCreateDefinition> getSecondaryCreateDefinition(String context) {
			List<IBOCreateDefinition> list = new ArrayList<IBOCreateDefinition>();
			if ("revision".equals(context) && type instanceof TCComponentItemType itemType) {
				try {
					list.add(new Definition(session, session.getTypeComponent(itemType.getRevisionTypeName(type.getTypeName()))));
				} catch (TCException e) {
					return list;
				}
			}
			return list;
		}
	}
}
