/*
 * Holds one header row describing a segment of a data file: its start epoch, station, channel,
 * sample count and rate, calibration values, data type, directory, file name, byte offset, and a
 * date as year plus day of year. The date either comes from the caller or is derived from the
 * epoch in UTC. One constructor also builds the file name from station, channel and the segment's
 * start and end times. toString prints every field under short keys.
 */
package edu.pritadex.commons.model.tracefiles.converters;

import edu.pritadex.commons.util.TimeUtils;

import java.util.Calendar;
import java.util.Locale;

public final class HeaderLine
{
	public double epoch;
	public long sampleCount;
	public float sampleRate;
	public String dataType;
	public String directory;
	public String fileName;
	public long byteOffset;

	/**
	 * Four-digit year then three-digit day of year, e.g. day 5 of 2014 is 2014005.
	 */
	String date;
	String station;
	String channel;
	float calibm;
	float calper;


	/**
	 * Takes the date string as given and does not check it against the epoch.
	 */
	public HeaderLine(String date, double epoch, String station, String channel, long sampleCount, float sampleRate, float calibm, float calper, String dataType, String directory, String fileName, long byteOffset)
	{
		this.date = date;
		this.epoch = epoch;
		this.station = station;
		this.channel = channel;
		this.sampleCount = sampleCount;
		this.sampleRate = sampleRate;

		this.calibm = calibm;
		this.calper = calper;
		this.dataType = dataType;

		this.directory = directory;
		this.fileName = fileName;
		this.byteOffset = byteOffset;
	}

	/**
	 * Builds the file name as station_channel-start-end.dat with spaces removed. The end is start
	 * plus sampleCount*1000/sampleRate ms, e.g. 360000 samples at 100 Hz end 3600000 ms after
	 * start. It then hands over to the constructor that derives the date.
	 */
	public HeaderLine(double epoch, String station, String channel, long sampleCount, float sampleRate, float calibm, float calper, String dataType, String directory, int byteOffset)
	{
		this(
			epoch,
			station,
			channel,
			sampleCount,
			sampleRate,
			calibm,
			calper,
			dataType,
			directory,
			(station + "_" + channel + "-" + TimeUtils.formatCompactDateTimeMillis((long)(epoch * 1000.0))  + "-" + TimeUtils.formatCompactDateTimeMillis((long)(epoch * 1000.0) + (long)(sampleCount*1000L/sampleRate)) + ".dat").replaceAll(" ", ""),
			byteOffset
			);
	}
	
	/**
	 * Derives the date from the epoch in UTC through EpochUtil, e.g. an epoch of 0 gives 1970001.
	 */
	public HeaderLine(double epoch, String station, String channel, long sampleCount, float sampleRate, float calibm, float calper, String dataType, String directory, String fileName, int byteOffset)
	{
		this.epoch = epoch;
		this.station = station;
		this.channel = channel;
		this.sampleCount = sampleCount;
		this.sampleRate = sampleRate;

		this.calibm = calibm;
		this.calper = calper;
		this.dataType = dataType;

		this.directory = directory;

		Calendar cal=EpochUtil.calendarFromEpoch(epoch);
		this.date=String.format(Locale.ENGLISH, "%1$tY%1$tj", cal);
		this.fileName = fileName;
		
		this.byteOffset = byteOffset;

	}
	
	@Override
	public final String toString()
	{
		return "HeaderLine [date=" + date + ", epoch=" + epoch + ", stat=" + station + ", chan=" + channel + ", nsamp=" + sampleCount + ", samprate=" + sampleRate + ", calibm=" + calibm + ", calper=" + calper + ", dattyp=" + dataType + ", directory=" + directory + ", filename=" + fileName + ", byteOffset=" + byteOffset + "]";
	}
}
