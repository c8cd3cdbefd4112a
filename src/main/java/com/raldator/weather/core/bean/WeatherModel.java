/*
 * Plain holders filled by Gson, which matches JSON keys to field names. Renaming a field such as
 * hourly_forecast or wind_speed therefore stops it being filled. The top level has three parts:
 * realtime, the per-day list and the hourly list. Values arrive as strings, and the day and night
 * parts are positional lists, so callers must parse temperatures and pick entries by index.
 */
package com.raldator.weather.core.bean;

import java.util.List;

/**
 * Weather service answer for one city (read with Gson): the current weather, the daily list and
 * the hourly forecast.
 */
public class WeatherModel {
    public RealtimeBean realtime;
    public List<WeatherBeanX> weather;
    /**
     * The underscore is kept because the field name must equal the JSON key.
     */
    public List<HourlyForecastBean> hourly_forecast;

    public RealtimeBean getRealtime() {
        return realtime;
    }

    public List<WeatherBeanX> getWeather() {
        return weather;
    }

    public List<HourlyForecastBean> getHourly_forecast() {
        return hourly_forecast;
    }

    public static class RealtimeBean {
        /**
         * The current conditions sit one level further down, under realtime.weather.
         */
        public WeatherBean weather;

        public WeatherBean getWeather() {
            return weather;
        }

        public static class WeatherBean {
            // img is the weather code, info the weather text
            public String img;
            public String temperature;
            public String info;

            public String getImg() {
                return img;
            }

            public String getTemperature() {
                return temperature;
            }

            public String getInfo() {
                return info;
            }
        }
    }

    public static class WeatherBeanX {
        // yyyy-MM-dd
        public String date;
        /**
         * Kept as the raw string from the service.
         */
        public String aqi;
        public InfoBeanX info;

        public String getDate() {
            return date;
        }

        public String getAqi() {
            return aqi;
        }

        public InfoBeanX getInfo() {
            return info;
        }

        public static class InfoBeanX {
            // 0 weather code, 1 weather text, 2 temperature, ..., 5 sunrise (day) / sunset (night)
            public List<String> day;
            /**
             * Same positional layout as day.
             */
            public List<String> night;

            public List<String> getDay() {
                return day;
            }

            public List<String> getNight() {
                return night;
            }
        }
    }

    public static class HourlyForecastBean {
        public String hour;
        public String temperature;
        public String wind_speed;

        public String getHour() {
            return hour;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getWind_speed() {
            return wind_speed;
        }
    }
}
