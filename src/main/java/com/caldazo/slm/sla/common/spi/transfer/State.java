package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.sm.kqims.om.kqi.KQIContent;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

/**
 * State of a (possibly adaptive) {@link Rule} at some point in time.
 * <p>
 * A State is composed of following items:
 * <ul>
 * <li>state: the state value
 * <li>time: time of the change in state
 * <li>kqi: KQI context providing evidence for the change in state
 * <li>rule: the rule that made the change
 * </ul>
 */

public final class State extends AbstractExternalizable
{
	/**
	 * @see java.io.Serializable
	 */
	private static final long serialVersionUID = 1L;
	private int state;
	private long time;
	private KQIValue kqi;
	private RuleContext rule;

	/**
	 * Creates a new State
	 * 
	 * @param state
	 *            the state value
	 * @param time
	 *            time in millisec
	 * @param kqi
	 *            a KQI snapshot (can be null)
	 * @param rule
	 *            the related rule
	 */
	public State(int state, long time, KQIValue kqi, RuleContext rule)
	{
		super();
		this.state = state;
		this.time = time;
		this.kqi = kqi;
		this.rule = rule;
	}

	/**
	 * Blank constructor
	 */
	public State()
	{
		super();
	}

	/**
	 * @return the state
	 */
	public int getState()
	{
		return state;
	}

	/**
	 * @return the time
	 */
	public long getTime()
	{
		return time;
	}

	/**
	 * @return the kqi (can be null)
	 */
	public KQIValue getKqi()
	{
		return kqi;
	}

	/**
	 * @return the rule
	 */
	public RuleContext getRule()
	{
		return rule;
	}

	/**
	 * Returns a string representation of this state
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuffer s = new StringBuffer();
		s.append(state);
		s.append(' ');
		s.append(new Date(time));
		if (kqi != null)
		{
			s.append(' ');
			s.append(kqi.toString());
		}
		if (rule != null)
		{
			s.append(' ');
			s.append(rule.getExpression());
		}
		return s.toString();
	}

	/* (non-Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		state = in.readInt();
		time = in.readLong();
		boolean hasObj = in.readBoolean();
		if (hasObj)
		{
			KQIContent k;
			try
			{
				k = new KQIContent();
			}
			catch (OMIllegalArgumentException e)
			{
				throw new IOException(e.getMessage(), e);
			}
			k.readExternal(in);
			kqi = k;
		}
		// The tag byte selects the rule type: 0 means no rule, 1 means RuleContext, and 2 means
		// AdaptiveRuleContext. Any other value silently leaves rule null.
		int tp = in.readByte();
		switch (tp)
		{
		case 1:
			RuleContext rc = new RuleContext();
			rc.readExternal(in);
			rule = rc;
			break;

		case 2:
			AdaptiveRuleContext ac = new AdaptiveRuleContext();
			ac.readExternal(in);
			rule = ac;
			break;
		default:
		}
	}

	/* (non-Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeInt(state);
		out.writeLong(time);
		// A flag byte comes before the KQI so that null can be round-tripped.
		if (kqi != null)
		{
			out.writeBoolean(true);
			((KQIContent) kqi).writeExternal(out);

		}
		else
		{
			out.writeBoolean(false);
		}
		if (rule == null)
		{
			out.writeByte(0);
		}
		else
		{
			// The subclass is tested first because AdaptiveRuleContext is read back by tag. A
			// RuleContext subclass other than AdaptiveRuleContext would be read back as a plain
			// RuleContext.
			out.writeByte(rule instanceof AdaptiveRuleContext ? 2 : 1);
			rule.writeExternal(out);
		}

	}
}
